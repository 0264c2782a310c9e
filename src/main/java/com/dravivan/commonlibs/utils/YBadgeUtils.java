/*
 * Announces an unread count by sending the generic badge-count broadcast with the count, the
 * package name and the launcher activity's class name, for launchers that listen for it. hideBadge
 * sends a count of 0.
 */
package com.dravivan.commonlibs.utils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * @brief 桌面图标上的未读数
 * @details 以通用的桌面角标广播告知启动器; 数为0即去掉角标
 */
public class YBadgeUtils {

    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void showBadge(Context context, int count, Notification notification, int notifyId) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the class name is sent as "".
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE);
        // Negative counts are clamped to 0, which clears the badge.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher == null ? "" : launcher.getClassName());
        context.sendBroadcast(intent);
    }

    public static void hideBadge(Context context) {
        showBadge(context, 0, null, 0);
    }
}
