/*
 * Listens for connectivity and Wi-Fi state broadcasts, and every recognised broadcast ends in
 * onNetworkStateChanged. That method acts only when the protocol is initialised and the user is
 * logged in. It refreshes the protocol's network status and requests auto-login when the link is
 * neither connected nor connecting while the network is available.
 */
package com.dravivan.sdklib.yueyunsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.endsWith(intent.getAction())){
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
            YLog.protocolLog("NetTypeWithLevel:"+NetWorkUtil.getInstance().getNetTypeWithLevel()+" isNoNetwork:"+noConnectivity);
            onNetworkStateChanged(context);
        }else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
            NetworkInfo.DetailedState dState = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
            YLog.protocolLog("YueyunReceiver detailedState:"+dState);
            // All three branches call the same handler; only CONNECTED also logs the network type
            // first.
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

        }
    }

    /**
     * Does nothing before protocol init or when logged out, so network changes cannot start a
     * login on their own.
     */
    private void onNetworkStateChanged(Context context){
        //判断登陆状态
        if (SdkProtocol.isProtocolInited() && SdkProtocol.isLoginStatus(context)){
            // Runs before the connection checks so the protocol sees the current network state
            // even when no login follows.
            SdkProtocol.getInstance().setNetStatus();
            // Left empty on purpose: an open or pending connection must not trigger a second login
            // attempt.
            if (SdkProtocol.getInstance().isConnected() || SdkProtocol.getInstance().isConnecting()){
                //已连接或者正在连接，不需要再尝试自动登陆

            }else if (NetWorkUtil.getInstance().isNetworkAvailable()){
                //未连接并且不在连接状态，尝试重新登陆
                YLog.protocolLog("reqAutoLogin");
                // Passes null for the argument of reqAutoLogin, the same call CoreService makes on
                // creation.
                YueyunClient.getAuthService().reqAutoLogin(null);
            }
        }
    }
}
