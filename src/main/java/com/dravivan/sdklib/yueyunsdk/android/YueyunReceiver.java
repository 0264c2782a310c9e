/*
 * Handles the same connectivity and Wi-Fi broadcasts as NetWorkReceiver: it refreshes the protocol
 * network status and, when logged in, neither connected nor connecting, and the network is
 * available, requests auto-login. It also handles boot-completed and its own run action. For
 * those, it re-initialises YueyunClient from the main version, sub-version and debug flag kept in
 * the protocol preferences, but only for a logged-in user whose protocol is not yet initialised.
 */
package com.dravivan.sdklib.yueyunsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class YueyunReceiver extends BroadcastReceiver {

    /**
     * ACTION_YUEYUN_RUN shares the boot branch, so sending it restarts the client exactly as a
     * device boot would.
     */
    public static final String ACTION_BOOT_COMPLETED="android.intent.action.BOOT_COMPLETED";//用于接收手机启动完成的系统广播
    public static final String ACTION_YUEYUN_RUN="com.dravivan.action.YUEYUN_RUN";           //发送这个广播，用于当进入登录状态时，重新启动服务

    @Override
    public void onReceive(Context context, Intent intent) {
        YLog.protocolLog("==YueyunReceiver onReceive:"+intent.toString());

        if (ConnectivityManager.CONNECTIVITY_ACTION.endsWith(intent.getAction())){
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
            YLog.protocolLog("NetTypeWithLevel:"+NetWorkUtil.getInstance().getNetTypeWithLevel()+" isNoNetwork:"+noConnectivity);
            onNetworkStateChanged(context);
        }else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
            NetworkInfo.DetailedState dState = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
            YLog.protocolLog("YueyunReceiver detailedState:"+dState);
            // All three branches call the same handler; only CONNECTED also logs the network type.
            switch (dState){
                case CONNECTED:
                    YLog.protocolLog("getNetType:"+NetWorkUtil.getInstance().getNetType()+" NetTypeWithLevel:"+NetWorkUtil.getInstance().getNetTypeWithLevel());
                    onNetworkStateChanged(context);

                    break;
                case DISCONNECTED:
                    onNetworkStateChanged(context);

                    break;
                default:
                    onNetworkStateChanged(context);

                    break;
            }

        }else if (ACTION_BOOT_COMPLETED.equals(intent.getAction()) || ACTION_YUEYUN_RUN.equals(intent.getAction())){
            //开机启动
            if (YueyunClient.isLoginStatus(context) && !SdkProtocol.isProtocolInited()){
                YLog.protocolLog("receiver init YueyunClient");
                // These preference entries are read back here; if either version was never stored,
                // the default "" applies and the check below skips init.
                String mainVersion = SdkProtocol.getProtocolSP().getString("SHARE_KEY_MAINVERSION","");
                String subVersion = SdkProtocol.getProtocolSP().getString("SHARE_KEY_SUBVERSION","");
                boolean isDebug = SdkProtocol.getProtocolSP().getBoolean("SHARE_KEY_DEBUG",false);
                // Both version strings must be non-empty. For example, a stored main version with
                // an empty sub-version leaves the client uninitialised.
                if (!TextUtils.isEmpty(mainVersion) && !TextUtils.isEmpty(subVersion)){
                    YueyunClient.init(context,mainVersion,subVersion,isDebug);
                }

            }
        }
    }

    private void onNetworkStateChanged(Context context){
        //判断登陆状态
        if (SdkProtocol.isProtocolInited() && SdkProtocol.isLoginStatus(context)){
            SdkProtocol.getInstance().setNetStatus();
            // Left empty on purpose: an open or pending connection must not trigger a second
            // auto-login.
            if (SdkProtocol.getInstance().isConnected() || SdkProtocol.getInstance().isConnecting()){
                //已连接或者正在连接，不需要再尝试自动登陆

            }else if (NetWorkUtil.getInstance().isNetworkAvailable()){
                //未连接并且不在连接状态，尝试重新登陆
                YLog.protocolLog("reqAutoLogin");
                // Reached only when the protocol is idle and the network is available.
                YueyunClient.getAuthService().reqAutoLogin(null);
            }
        }
    }
}
