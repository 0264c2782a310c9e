/*
 * Keeps a lazily created singleton behind volatile double-checked locking. The private constructor
 * and package-private getInstance mean the third-party service and its process in this package
 * always share one instance.
 */
package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceShare;

/**
 * 第三方示例模块的回调, 参数和通知, ThPartDemoService 与 ThPartDemoServiceProcess 共用
 */
final class ThPartDemoServiceShare extends ThPartBaseServiceShare {

    private static volatile ThPartDemoServiceShare instance;

    static ThPartDemoServiceShare getInstance() {
        if (instance == null) {
            synchronized (ThPartDemoServiceShare.class) {
                if (instance == null) {
                    instance = new ThPartDemoServiceShare();
                }
            }
        }
        return instance;
    }

    private ThPartDemoServiceShare() {
    }
}
