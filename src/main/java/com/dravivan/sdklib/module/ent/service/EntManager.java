/*
 * Static entry point that hands out the enterprise service singleton as an IEntService.
 */
package com.dravivan.sdklib.module.ent.service;

import com.dravivan.sdklib.yueyunsdk.ent.IEntService;

public class EntManager {
    /**
     * 获取ent服务接口
     */
    public static IEntService getService() {
        return EntService.getInstance();
    }
}
