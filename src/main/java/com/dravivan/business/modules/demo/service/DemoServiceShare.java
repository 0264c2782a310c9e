/*
 * Keeps a lazily created singleton behind double-checked locking. The private constructor and
 * package-private getInstance leave every user in this package on the same instance.
 */
package com.dravivan.business.modules.demo.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

/**
 * 示例模块的回调, 参数和通知, DemoService 与 DemoServiceProcess 共用
 */
final class DemoServiceShare extends BaseServiceShare {

    private static volatile DemoServiceShare instance;

    static DemoServiceShare getInstance() {
        if (instance == null) {
            synchronized (DemoServiceShare.class) {
                if (instance == null) {
                    instance = new DemoServiceShare();
                }
            }
        }
        return instance;
    }

    private DemoServiceShare() {
    }
}
