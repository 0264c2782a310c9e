/*
 * Static entry point that exposes the ImService singleton through the IImService interface.
 */
package com.dravivan.sdklib.module.im.service;

import com.dravivan.sdklib.yueyunsdk.im.IImService;

/**
 * IM模块对外管理类
 */
public class ImManager {


    /**
     * IM 服务
     */
    public static IImService getService() {

        return ImService.getInstance();
    }

}
