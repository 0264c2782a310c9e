/*
 * Runs as a background service that, on creation, requests auto-login when the network is
 * available, then starts the screen-broadcast and heartbeat managers. It releases both managers on
 * destroy. Binding returns a binder that hands callers the running service instance.
 */
package com.dravivan.sdklib.yueyunsdk.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dravivan.sdklib.component.filetcp.NetWorkUtil;
import com.dravivan.sdklib.component.sdk.HeartbeatManager;
import com.dravivan.sdklib.component.sdk.ScreenBroadcastManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class CoreService extends Service {
	private static final String TAG = CoreService.class.getSimpleName();
	/**
	 * One binder per service instance; every bind gets this same object.
	 */
	private CoreServiceBinder binder = new CoreServiceBinder();
	@Override
	public void onCreate() {
		super.onCreate();
		YLog.protocolLog("CoreService onCreate()");
		// 检测网络
		if(NetWorkUtil.getInstance().isNetworkAvailable()){
			// 自动登录
			YueyunClient.getAuthService().reqAutoLogin(null);
		}
		//开启广播监听是否灭屏
		ScreenBroadcastManager.getInstance().init();
		// Started after the login request, and paired with the release calls in onDestroy.
		HeartbeatManager.getInstance().init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		YLog.protocolLog("CoreService onStartCommand()");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onDestroy() {
		YLog.d(TAG, "CoreService onDestroy");
		// Releases before super.onDestroy so both managers stop while the service is still valid.
		ScreenBroadcastManager.getInstance().release();
		HeartbeatManager.getInstance().release();
		super.onDestroy();
	}

	public class CoreServiceBinder extends Binder {
		public CoreService getService() {
			return CoreService.this;
		}
	}
}
