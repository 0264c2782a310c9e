/*
 * Static entry point returning the single push service instance.
 */
package com.dravivan.sdklib.module.push.service;

import com.dravivan.sdklib.yueyunsdk.push.IPushService;

public class PushManager {
    public static IPushService getService(){
        return PushService.getInstance();
    }
}
