/*
 * Schedules and cancels repeating broadcast alarms on the elapsed-realtime clock, using the
 * context that SdkManager supplies. Both public methods build their PendingIntent through the same
 * helper, so stopAlarm has to receive the same request code and action that startAlarm was given,
 * or it cancels nothing. An alarm's identity is the pair of request code and action.
 */
package com.dravivan.sdklib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dravivan.sdklib.component.sdk.SdkManager;

/**
 * 定时广播：按请求码和action设置、取消重复的闹钟(开机时间计时)。
 */
public class AlarmUtils {

    /**
     * The intent carries only the action and this app's package, so it reaches only this app's
     * receivers. Equal action and request code give PendingIntents that match, which is what lets
     * cancel find the alarm set earlier. FLAG_UPDATE_CURRENT reuses an existing match, and
     * FLAG_IMMUTABLE keeps the intent from being changed by whoever fires it.
     */
    private static PendingIntent pendingIntent(Context context, int requestCode, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * @param triggerAtMillis 首次触发的开机时间(elapsedRealtime)
     * @param intervalMillis  重复间隔
     */
    public static void startAlarm(int requestCode, String action, long triggerAtMillis, long intervalMillis) {
        Context context = SdkManager.getContext();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If the system returns no AlarmManager, the method returns quietly and no alarm is set.
        if (manager == null) return;
        // ELAPSED_REALTIME_WAKEUP wakes the device. triggerAtMillis is measured from boot
        // (elapsedRealtime), not wall-clock time, so a caller passes something like
        // SystemClock.elapsedRealtime() + 60000 to fire one minute from now.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, intervalMillis,
                pendingIntent(context, requestCode, action));
    }

    public static void stopAlarm(int requestCode, String action) {
        Context context = SdkManager.getContext();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) return;
        manager.cancel(pendingIntent(context, requestCode, action));
    }
}
