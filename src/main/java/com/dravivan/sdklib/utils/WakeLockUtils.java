/*
 * Keeps one process-wide partial wake lock for the SDK. acquireWakeLockTimeout creates it on first
 * use and holds it for at most the given time, and releaseWakeLock can free it sooner. Both
 * methods are synchronized on the class, so creating, acquiring and releasing the lock never
 * interleave.
 */
package com.dravivan.sdklib.utils;

import android.content.Context;
import android.os.PowerManager;

import com.dravivan.sdklib.component.sdk.SdkManager;

/**
 * 一个共用的部分唤醒锁：按时长获取，可提前释放。
 */
public class WakeLockUtils {
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void acquireWakeLockTimeout(long timeout) {
        Context context = SdkManager.getContext();
        // With no context yet, or no PowerManager, the method returns and no lock is taken.
        if (context == null) return;
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (manager == null) return;
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "yueyun:sdk");
            // The lock is not reference-counted, so repeated acquires need only one release, and a
            // single release frees it no matter how many acquires came before.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(timeout);
    }

    public static synchronized void releaseWakeLock() {
        // The isHeld check makes this a no-op when the lock was never created or its timeout has
        // already released it.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }
}
