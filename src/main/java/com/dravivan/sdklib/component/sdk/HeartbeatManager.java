/*
 * Lazily created singleton that sends heartbeats in response to a custom alarm broadcast. init
 * registers an inner receiver on the SDK context for that action, and release unregisters it, so
 * release needs a matching init first. Each broadcast sends a heartbeat through the auth service
 * only when the protocol is initialised, the user is logged in and the network is available;
 * otherwise it only logs.
 */
package com.dravivan.sdklib.component.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class HeartbeatManager {

    private static volatile HeartbeatManager instance;

    private HeartbeatManager() {
    }

    /**
     * Double-checked locking; the volatile field makes a thread that sees a non-null instance also
     * see it fully constructed.
     */
    public static HeartbeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartbeatManager.class) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    private HeartbeatReceiver heartbeatReceiver;

    /**
     * Each call registers a new receiver and replaces the stored one, so release unregisters only
     * the receiver stored last.
     */
    public void init() {
        YLog.protocolLog("HeartbeatManager :init");
        //注册定时发送心跳包的Receiver
        heartbeatReceiver = new HeartbeatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravivan.action.ACTION_ALARM");
        SdkManager.getContext().registerReceiver(heartbeatReceiver, filter);
    }

    public void release() {
        YLog.protocolLog("HeartbeatManager :release");
        SdkManager.getContext().unregisterReceiver(heartbeatReceiver);
    }

    /**
     * 收到定时广播时，在协议已初始化、已登录且网络可用的情况下发送心跳包
     */
    private class HeartbeatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.d("zhou", "mid=0x heartbeat receiver send");
            YLog.protocolLog("HeartbeatManager :onReceive");
            YLog.protocolLog("HeartbeatManager :SdkProtocol.isProtocolInited()" + SdkProtocol.isProtocolInited());
            YLog.protocolLog("HeartbeatManager :YueyunClient.isLoginStatus(context)" + YueyunClient.isLoginStatus(context));
            YLog.protocolLog("HeartbeatManager :NetWorkUtil.getInstance().isNetworkAvailable()" + NetWorkUtil.getInstance().isNetworkAvailable());
            // Without a handler argument, registerReceiver delivers onReceive on the main thread,
            // so reqSendHeartbeat runs there.
            if (SdkProtocol.isProtocolInited() && YueyunClient.isLoginStatus(context) && NetWorkUtil.getInstance().isNetworkAvailable()) {
                AuthManager.getServiceInner().reqSendHeartbeat();
            }
            YLog.protocolLog("HeartbeatManager :onReceive end");

        }
    }
}
