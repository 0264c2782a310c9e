/*
 * Reports whether the device has a network, whether it is wifi or something else, and a 0..4
 * signal level. The wifi level is read on demand from the wifi RSSI. The mobile level comes from a
 * PhoneStateListener that updates a volatile field. init must run once, on a looper thread, before
 * getInstance returns anything. Registering and unregistering the listener is guarded by a flag,
 * so repeated calls do nothing.
 */
package com.dravivan.sdklib.component.filetcp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * 网络状态检测: the network type, and its signal level while file transfers run (they register
 * the signal listener and drop it when no task is left).
 */
public class NetWorkUtil {

    /**
     * The codes are small so getNetTypeWithLevel can pack a type and a level as type * 10 + level.
     */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /**
     * Only the application context is kept, so the static instance holds no activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static NetWorkUtil instance;

    private final Context context;
    private PhoneStateListener signalListener;
    /**
     * Guarded by the synchronized register and unregister methods so listen is not called twice in
     * a row with the same mode.
     */
    private boolean listening;
    /**
     * Written on the listener's looper thread and read from any thread; it stays 0 until the first
     * callback and keeps the last value after unregistering.
     */
    private volatile int mobileLevel;

    private NetWorkUtil(Context context) {
        this.context = context.getApplicationContext();
        // PhoneStateListener needs a looper; init runs on the main thread.
        if (Looper.myLooper() != null) {
            signalListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    mobileLevel = signalStrength.getLevel();
                }
            };
        }
    }

    /**
     * Only the first call builds the instance; contexts passed later are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NetWorkUtil(context);
        }
    }

    /**
     * Null until init has run.
     */
    public static NetWorkUtil getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable() {
        return getNetType() != NET_NONE;
    }

    /**
     * @return NET_NONE, NET_WIFI or NET_MOBILE (any other connected network counts as mobile)
     */
    public int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /**
     * The type and its signal level (0..4) in one number: type * 10 + level, e.g. 13 is wifi at
     * level 3; 0 means no network.
     */
    public int getNetTypeWithLevel() {
        int type = getNetType();
        if (type == NET_NONE) {
            return NET_NONE;
        }
        // For mobile this is the listener's last value, which is 0 or stale if the listener is not
        // registered.
        int level = mobileLevel;
        if (type == NET_WIFI) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
            // Five buckets give levels 0..4; for example, mobile at level 2 returns 2 * 10 + 2 =
            // 22.
            level = wifi == null ? 0 : WifiManager.calculateSignalLevel(wifi.getRssi(), 5);
        }
        return type * 10 + level;
    }

    public synchronized void registSignalStrengthListener() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Does nothing when the instance was built without a looper, because signalListener is
        // then null.
        if (!listening && signalListener != null && tm != null) {
            tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            listening = true;
        }
    }

    public synchronized void unregistSignalStrengthListener() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stops only a listener this instance registered.
        if (listening && tm != null) {
            tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            listening = false;
        }
    }
}
