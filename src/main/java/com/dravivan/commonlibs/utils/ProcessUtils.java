/*
 * Treats the app as in the background unless the process named after its package appears in
 * ActivityManager's running processes with exactly foreground importance.
 */
package com.dravivan.commonlibs.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * @brief 进程状态
 */
public class ProcessUtils {

    /** 本应用的进程不在前台时为true */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list counts as background, and so does a list with no process named after the
        // package.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as foreground; any other importance level
                // returns true.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
