/*
 * Starts, stops and checks CoreService using explicit intents that name its class.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.dravivan.sdklib.yueyunsdk.android.CoreService;

import java.util.List;

/**
 * 启动、停止和查询CoreService。
 */
public class ServiceHelper {

    public static void startCoreService(Context context) {
        context.startService(new Intent(context, CoreService.class));
    }

    public static void stopCoreService(Context context) {
        context.stopService(new Intent(context, CoreService.class));
    }

    public static boolean isCoreServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // No limit on the list size, so no cap can hide CoreService.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo info : services) {
            // Matched by class name alone; newer Android versions list only the caller's own
            // services here, and that still includes CoreService.
            if (CoreService.class.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }
}
