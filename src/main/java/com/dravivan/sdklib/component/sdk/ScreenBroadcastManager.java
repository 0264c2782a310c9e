/*
 * Lazily created singleton that watches screen-on, screen-off and user-present broadcasts and
 * relays them to at most one registered listener. init takes the SDK context and registers the
 * receiver in code, since Android delivers screen on/off broadcasts only to receivers registered
 * at runtime. release clears the listener and unregisters the receiver, so init must have run
 * first. On screen-on it also sends a heartbeat on a pool thread when the protocol is initialised,
 * the user is logged in and the network is available. It also starts the core service if that
 * service is stopped while the user is logged in.
 */
package com.dravivan.sdklib.component.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.widget.Toast;

import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.ServiceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ScreenBroadcastManager {

    private static volatile ScreenBroadcastManager instance;

    private ScreenBroadcastManager() {

    }

    public static ScreenBroadcastManager getInstance() {
        if (instance == null) {
            synchronized (ScreenBroadcastManager.class) {
                if (instance == null) {
                    instance = new ScreenBroadcastManager();
                }
            }
        }
        return instance;
    }

    private ScreenStateListener mScreenStateListener;

    /**
     * Replaces any earlier listener, since only one is kept. Callbacks run on the thread that
     * delivers the broadcast.
     */
    public void registListener(ScreenStateListener listener) {
        mScreenStateListener = listener;
    }

    public void unregistListener() {
        mScreenStateListener = null;
    }

    private ScreenBroadcastReceiver mScreenReceiver;

    /**
     * Set in init; release and registerReceiver use it, so both need init to have run.
     */
    private Context mContext;


    public void init() {
        mContext = SdkManager.getContext();
        mScreenReceiver = new ScreenBroadcastReceiver();
        registerReceiver();
    }

    /**
     * Before init, mContext is still null, so this call fails.
     */
    public void release() {
        unregistListener();
        mContext.unregisterReceiver(mScreenReceiver);
    }

    public interface ScreenStateListener {
        public void onScreenOn();
        public void onScreenOff();
        public void onUserPresent();
    }

    /**
     * 获取屏幕状态
     */
    private void getScreenState() {
        // Asks PowerManager for the current screen state and reports it to the listener as if the
        // matching broadcast had arrived. Nothing is reported when no listener is set.
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (manager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the latest broadcast and is overwritten on each onReceive.
         */
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.d("zhou", "methodName:onReceive ,param[context:" + context + ",intent:" + intent + "]");
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                YLog.protocolLog("SCREEN_ON");
                // The heartbeat is handed to the fixed thread pool, which keeps the send off the
                // thread that runs onReceive.
                if (SdkProtocol.isProtocolInited() && YueyunClient.isLoginStatus(context)
                        && NetWorkUtil.getInstance().isNetworkAvailable()) {
                    ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                        @Override
                        public void run() {
                            YLog.d("zhou", "mid=0x screen open receiver send");
                            AuthManager.getServiceInner().reqSendHeartbeat();
                        }
                    });
                }

                boolean isCoreServiceWork = ServiceHelper.isCoreServiceRunning(context);
                YLog.d("ScreenBroadcastManager onReceive() isCoreServiceWork:" + isCoreServiceWork);
                // The core service is started only for a logged-in user; the protocol and network
                // checks above do not apply here.
                if (!isCoreServiceWork && YueyunClient.isLoginStatus(context)) {
                    ServiceHelper.startCoreService(context);
                    // The toast and log appear only in debug builds.
                    if (YueyunConfigs.IS_DEBUG) {
                        Toast.makeText(context, "CoreService start", Toast.LENGTH_SHORT).show();
                        YLog.d("onStartJob() -- CoreService start");
                    }
                }

                // The listener is told about screen-on after the heartbeat has been queued and the
                // service check is done.
                if (mScreenStateListener != null) {
                    mScreenStateListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                YLog.protocolLog("SCREEN_OFF");
                if (mScreenStateListener != null) {
                    mScreenStateListener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁

                YLog.protocolLog("USER_PRESENT");
                if (mScreenStateListener != null) {
                    mScreenStateListener.onUserPresent();
                }
            }
            YLog.d("zhou", "methodName:onReceive end");
        }

    }

    /**
     * 启动屏幕广播接收器
     */
    private void registerReceiver() {
        // All three actions go to the same receiver, which tells them apart by the intent action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }
}
