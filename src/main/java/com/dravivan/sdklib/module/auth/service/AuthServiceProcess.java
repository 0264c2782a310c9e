/*
 * Handles the auth module's server replies and pushes. Most handlers pass the reply to the
 * inherited commonHandle with an RspHandle whose onSuccess parses or stores data and returns the
 * handler's result. The login reply is the main path: it stores the upgrade flags and syncs the
 * server time. For a manual login it also saves the account, reopens the per-user database and
 * compares device ids, then calls onLoginComplete. onLoginComplete marks the session connected and
 * notifies every module, then either rebuilds caches directly or runs syncModulesData, whose end
 * callback reports completion.
 */
package com.dravivan.sdklib.module.auth.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.auth.local.AuthTableManager;
import com.dravivan.sdklib.module.auth.remote.AuthParser;
import com.dravivan.sdklib.module.auth.remote.UserIdParser;
import com.dravivan.sdklib.module.auth.remote.ValidateParser;
import com.dravivan.sdklib.module.auth.remote.entities.AuthEntity;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.module.im.service.ImServiceProcess;
import com.dravivan.sdklib.modulebus.business.NotifyFinishCallBack;
import com.dravivan.sdklib.modulebus.net.BusinessMgmt;
import com.dravivan.sdklib.utils.AlarmUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunPush;
import com.dravivan.sdklib.yueyunsdk.auth.constant.AuthDefine;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.constant.RMLibConst;
import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 认证模块服务处理
 */
final class AuthServiceProcess extends BaseServiceProcess implements AuthDefine,IAuthServiceProcess
{
	/**
	 * Single lazily created instance; volatile so the double-checked lock in getInstance hands
	 * other threads a fully built object.
	 */
	private static volatile AuthServiceProcess instance;
	
	private AuthServiceProcess()
	{
	}
	
	static AuthServiceProcess getInstance()
	{
		// The outer check skips locking once the instance exists; the inner one, under the lock,
		// stops two threads that both saw null from building two instances.
		if (instance == null)
		{
			synchronized (AuthServiceProcess.class)
			{
				if (instance == null)
				{
					instance = new AuthServiceProcess();
				}
			}
		}
		return instance;
	}

	@Override
	protected void syncModuleData() 
	{
	}
	
	@Override
	public void onStatusChanged() {
	}
	
	@Override
	public int getServiceId() 
	{
		return 16;
	}
	
	@Override
	public AuthServiceShare getServiceShare()
	{
		return AuthServiceShare.getInstance();
	}
	
	@Override
	public void handleGetCodeRsp(final RspParam param)
	{
		commonHandle(param, new RspHandle(268435460)
		{
			@Override
			public Object onSuccess()
			{
				// The parsed verification-code result is the object onSuccess hands back to
				// commonHandle.
				return AuthParser.parseGetCode(param);
			}
		});
	}
	
	@Override
	public void handleRegistRsp(final RspParam param)
	{
		commonHandle(param, new RspHandle(268435462)
		{
			@Override
			public Object onSuccess()
			{
				return UserIdParser.parseUserIds(param);
			}
		});
	}
	
	@Override
	public void handleCheckNumIsRegistRsp(RspParam param) 
	{
		commonHandle(param, new RspHandle(268435461)
		{
			@Override
			public Object onSuccess()
			{
				// No body is parsed for this reply, so a successful check carries no payload.
				return null;
			}
		});
	}
	
	
	
	@Override
	public void handleHeartbeat(RspParam param) 
	{
	}

	@Override
	public void handleHeartbeatLoc(RspParam param) 
	{
	}

	@Override
	public void handleCheckVersionRsp(final RspParam param)
	{
		commonHandle(param, new RspHandle(301989895)
		{
			@Override
			public Object onSuccess()
			{
				VersionInfo version = ValidateParser.parseCheckVersionRsp(param);
				// Update fields are stored only when parsing produced a result, but the possibly
				// null version is still returned.
				if(version!=null)
				{
					// Each call gets a fresh editor, so all four puts must be chained on this one
					// editor before apply.
					AuthServiceProcess.this.getServiceShare().getUpdateEditor().
						putString(AuthServiceShare.SHARE_KEY_UPDATE_MAIN_VERSION,version.getMainVer()).
						putString(AuthServiceShare.SHARE_KEY_UPDATE_SUB_VERSION, version.getSubVer()).
						putString(AuthServiceShare.SHARE_KEY_UPDATE_URL, version.getUpgradeUrl()).
						putString(AuthServiceShare.SHARE_KEY_UPDATE_DESC, version.getUpgradeDesc()).
						apply();
				}
				return version;
			}
		});
	}
	
	/**
	 * 登陆回复
	 * @param rspParam
	 */
	@Override
	public void handleLoginResponse(final RspParam rspParam)
	{
		commonHandle(rspParam, new RspHandle()
		{
			@Override
			public Object onSuccess()
			{
				YLog.d("handleLoginResponse onSuccess");
				// Parsed once so the stored flags and the login branch use the same entity; a null
				// entity skips every side effect below and null is returned.
				final AuthEntity authEntity = AuthParser.parseAuthResponse(rspParam);
				YLog.protocolLog(authEntity==null?"authEntity is null":authEntity.toString());
				if(authEntity!=null)
				{
					// commit() writes synchronously, so the upgrade flags are on disk before the
					// login work that follows.
					SdkProtocol.getProtocolEditor()
							.putInt("ISUPGRADE", authEntity.getIsUpgrade())//升级标识
							.putString("UPGRADEURL", authEntity.getUpgradeUrl())//升级地址
							.putString("UPGRADEURLINFO", authEntity.getUpgradeInfo())//升级信息
							.commit();
					
					SdkProtocol.getInstance().syncServerTime(authEntity.getServierTime());
					
					// Only a manual login does the per-user setup below. Switching to automatic
					// first sends a later login reply down the else branch, unless handleReauthen
					// resets the type to manual after an error.
					if(AuthServiceShare.getInstance().getLoginType()==RMLibConst.LOGIN_TYPE_MANUAL)
					{
						AuthServiceShare.getInstance().setLoginType(RMLibConst.LOGIN_TYPE_AUTO);
						
						//1.设置最新登录的IID
						DatabaseManager.getInstance().setLastLoginIid(authEntity.getIid());
						
						//2.插入客户端用户信息表
						AuthTableManager.getLoginRecordTable().insert(AuthServiceShare.getInstance().getAccount(),authEntity.getIid(),true);
					
						//3.创建用户表
						//如果存在数据库,会先关闭数据库再操作
						DatabaseManager.getInstance().releaseRecordDatabase();
						// Opened only after the previous record database is released, keyed by the
						// iid from this reply.
						DatabaseManager.getInstance().initDatabase(authEntity.getIid());
						
						//4.插入配置信息
						AuthTableManager.getConfigTable().insertOrUpdateOne(authEntity.getIid(),
								AuthServiceShare.getInstance().getAccount(),
								AuthServiceShare.getInstance().getPassword(),
								AuthServiceShare.getInstance().isRememberPwd(),
								AuthServiceShare.getInstance().isAutoLogin());
						
						// A null server device id is normalized to an empty string before the
						// comparison.
						String lastDeviceId = authEntity.getDeviceId();
						if(lastDeviceId==null)
						{
							lastDeviceId = "";
						}
						String localDeviceId = SdkProtocol.getProtocolSP().getString("SHARE_KEY_DEVICE_ID", "");
						// isSameDevice later decides whether the full module sync can be skipped;
						// a different device always forces syncModulesData.
						boolean isSameDevice = localDeviceId.equals(lastDeviceId);
						YLog.protocolLog("isSameDevice:"+isSameDevice+" lastDeviceId:"+lastDeviceId+" localDeviceId:"+localDeviceId);
						SdkProtocol.getProtocolEditor().
									putString("SHARE_KEY_DEVICE_ID", localDeviceId).//SDK登录成功后,才保存本地deviceId
									commit();
						
						// The self id is set before the heartbeat alarm starts; the alarm first
						// fires 180000 ms (three minutes) of elapsed realtime from now, then
						// repeats every 180000 ms.
						SdkProtocol.setSelfId(authEntity.getIid());
						
						//登录成功后开启心跳
						AlarmUtils.startAlarm(1, "com.dravivan.action.ACTION_ALARM", 
								SystemClock.elapsedRealtime() + 180000L, 180000L);
					
						onLoginComplete(isSameDevice);
					}
					else
					{
						//开启心跳
						AlarmUtils.startAlarm(1, "com.dravivan.action.ACTION_ALARM", 
								SystemClock.elapsedRealtime() + 180000L, 180000L);
					
						//还没有认证的情况下,之前的登录方式都是自动登录.所以还是属于正常登录
						onLoginComplete(true);
					}
				}
				// Returned even when null, after all side effects have run.
				return authEntity;
			}
			
			@Override
			public Object onFailure()
			{
				//认证登陆失败
				switch(rspParam.getErrcode())
				{
					// Bad credentials are only logged; the UI notification below still carries the
					// error code.
					case ErrorCode.ERRCODE_USERNAMEPWDERR://密码错误
						YLog.e("用户名或密码错误");
						break;
					// A forced upgrade clears the login status and re-parses the failed reply, so
					// it stores the same upgrade keys that the success path writes.
					case RMLibConst.ERRCODE_CBK_FORCE_UPGRADE://强制升级
						YLog.d("强制升级");
						SdkProtocol.setLoginStatus(SdkManager.getContext(),false);
						
						final AuthEntity authEntity = AuthParser.parseAuthResponse(rspParam);
						if(authEntity!=null)
						{
							SdkProtocol.getProtocolEditor()
									.putInt("ISUPGRADE", authEntity.getIsUpgrade())//升级标识
									.putString("UPGRADEURL", authEntity.getUpgradeUrl())//升级地址
									.putString("UPGRADEURLINFO", authEntity.getUpgradeInfo())//升级信息
									.commit();
						}
						break;
				}
				
				// Every failure, whatever its code, notifies the UI with the error code before
				// falling back to the default failure handling.
				AuthServiceProcess.this.notifyUI(301990144,rspParam.getErrcode());
				return super.onFailure();
			}
		});
	}
	
	
	/**
	 * 登录完成 包括自动登录以及手动登录
	 * 
	 */
	private void onLoginComplete(boolean isSameDevice)
	{
		// Guest mode needs both account and password empty; an empty account with a set password
		// counts as a real account.
		boolean isGuestAccount = TextUtils.isEmpty(AuthServiceShare.getInstance().getAccount());	//游客账号
		boolean isGuestPwd = TextUtils.isEmpty(AuthServiceShare.getInstance().getPassword());		//游客密码

		if(isGuestAccount && isGuestPwd)														//1.登陆的是游客账号,那么登陆成功后,要置为游客标识
		{
			SdkProtocol.getProtocolEditor().putBoolean("TOURISTLOGIN",true).commit();
		}
		else																					//2.登陆的是真实账号,那么登陆成功后,要置为非游客标识
		{
			SdkProtocol.getProtocolEditor().putBoolean("TOURISTLOGIN",false).commit();
		}
		
		// Login status, the connection flag and the connected status are all set before the module
		// loop below runs.
		SdkProtocol.setLoginStatus(SdkManager.getContext(),true);
		//通知长链接处理登录成功
		SdkProtocol.getInstance().setConnected(true);
		//1.通知各个模块请求服务器最新数据
		SdkProtocol.getInstance().setCurrentStatus(SdkDefine.STATUS_CONNECTED);
		
		//5.1预同步数据
		int processes[] = SdkManager.getInstance().getProcessMids();
		for(int mid : processes)
		{
			YLog.protocolLog("onLoginComplete mid:"+mid);
			// The mid array is zero-terminated: for {3, 5, 0, 7} only 3 and 5 are notified, and 7
			// never is.
			if(mid==0)
			{
				break;
			}
			BusinessMgmt.getBusiness().notifyBusinessModule(mid, SdkDefine.STATUS_CONNECTED);
		}
		
		///5.获取同步分界点
		boolean notNeedReq = !ReqTimeManager.getInstance().needReq(268435968, "");
		if(isSameDevice && notNeedReq)
		{
			YLog.d("not need sync data");
			// Fast path: no module sync, only the IM post request and an asynchronous cache
			// rebuild.
			ImManager.getService().reqPostIm();
			MemoryCacheManager.asyncBuildAllCache();
		}
		else
		{
			syncModulesData();
		}
		
	}
	
	/**
	 * 同步各个模块的数据
	 */
	protected void syncModulesData()
	{
		// Uses the sorted mid list, unlike onLoginComplete, so modules are told of the sync start
		// in that order; a 0 ends the list here too.
		int processes[] = SdkManager.getInstance().getSortedProcessMids();
		for(int mid : processes)
		{
			if(mid==0)
			{
				break;
			}
			YLog.protocolLog("notifyBusinessModule mid:"+mid);
			SdkProtocol.getInstance().setCurrentStatus(SdkDefine.STATUS_SYNC_DATA_START);
			BusinessMgmt.getBusiness().notifyBusinessModule(mid, SdkDefine.STATUS_SYNC_DATA_START);
		}
		
		//设置通知结束回调
		BusinessMgmt.getBusiness().setNotifyEndCallBack(new NotifyFinishCallBack() 
		{
			@Override
			public void notifyEnd() 
			{
				// Records the sync time under the id that onLoginComplete checks, so a later login
				// on the same device can skip the sync while needReq returns false.
				ReqTimeManager.getInstance().addOrUpdateLog(268435968, DateUtil.currentTime(), "");
				YLog.protocolLog("notifyEnd");
				for(int mid : processes)
				{
					if(mid==0)
					{
						break;
					}
					YLog.protocolLog("notifyBusinessModule mid:"+mid);
					SdkProtocol.getInstance().setCurrentStatus(SdkDefine.STATUS_SYNC_DATA_COMPLETE);
					BusinessMgmt.getBusiness().notifyBusinessModule(mid, SdkDefine.STATUS_SYNC_DATA_COMPLETE);
				}
				// Caches are rebuilt only after every module has been told the sync is complete.
				MemoryCacheManager.asyncBuildAllCache();
			}
		});
	}

	@Override
	public void handleFindPasswordRsp(final RspParam param)
	{
		commonHandle(param,new RspHandle()
		{
			@Override
			public Object onSuccess()
			{
				// The new password is looked up by the reply's message id through getParam, not
				// parsed from the reply.
				String password = (String)AuthServiceProcess.this.getParam(param.getMsgId());
				SdkProtocol.getProtocolEditor().putString("SHARE_KEY_PASSWORD", password).apply();
				return null;
			}
		});
	}

	@Override
	public void handleVersionPush(final RspParam param)
	{
		// Handled without commonHandle: parsing runs directly, and the UI is notified with the
		// result even when it is null.
		VersionInfo version = ValidateParser.parseCheckVersionRsp(param);
		if(version!=null)
		{
			getServiceShare().getUpdateEditor().
					putString(AuthServiceShare.SHARE_KEY_UPDATE_MAIN_VERSION,version.getMainVer()).
					putString(AuthServiceShare.SHARE_KEY_UPDATE_SUB_VERSION, version.getSubVer()).
					putString(AuthServiceShare.SHARE_KEY_UPDATE_URL, version.getUpgradeUrl()).
					putString(AuthServiceShare.SHARE_KEY_UPDATE_DESC, version.getUpgradeDesc()).
					apply();
		}
		SdkProtocol.getInstance().setNewVersionInfo(version);
		SdkProtocol.getInstance().setNewVersionInfo(version);
		notifyUI(301989894,version);
	}

	@Override
	public void handleKickedPush(RspParam param) 
	{
		// The push token is reset before the UI is told of the kick.
		YLog.protocolLog("handleKickedPush");
		//1.清空TOKEN 
		YueyunPush.resetToken();
		//2.通知界面被踢出
		
		notifyUI(301989892);
	}
	
	@Override
	public void handleLogout(RspParam param)
	{
		commonHandle(param,new RspHandle()
		{
			@Override
			public Object onSuccess()
			{
				// Login status and the push token are cleared only when the logout reply succeeds.
				SdkProtocol.setLoginStatus(SdkManager.getContext(),false);
				YueyunPush.resetToken();
				return null;
			}
		});
	}
	
	@Override
	public void handleAuthReport(RspParam param) 
	{
		commonHandle(param, new RspHandle()
		{
			@Override
			public Object onSuccess()
			{
				YueyunPush.saveToken();
				 // Holding the ImServiceProcess monitor is required, since notify() throws
				 // IllegalMonitorStateException otherwise; it wakes one thread waiting on that
				 // instance.
				 synchronized(ImServiceProcess.getInstance())
		        {
					 ImServiceProcess.getInstance().notify();
		        }
				return null;
			}
		});
	}

	@Override
	public void handleRegistNoSMS(RspParam param) 
	{

	}

	@Override
	public void handleModifyPwd(RspParam param) 
	{
		commonHandle(param, new RspHandle()
		{
			@Override
			public Object onSuccess()
			{
				// Same as the find-password path: the password comes from the parameter stored for
				// this message id.
				String password = (String)AuthServiceProcess.this.getParam(param.getMsgId());
				SdkProtocol.getProtocolEditor().putString("SHARE_KEY_PASSWORD", password).apply();
				return null;
			}
		});
	}
	
	@Override
	public void handleIdeaBack(final RspParam param) 
	{
		commonHandle(param,new RspHandle(268435468)
		{
			@Override
			public Object onSuccess()
			{
				return null;
			}
		});
	}

	@Override
	public void handleReauthen(RspParam param) 
	{
		// Any nonzero error code falls back to manual login type, so the next successful login
		// reply redoes the per-user setup.
		if (param.getErrcode() != 0) {
			AuthServiceShare.getInstance().setLoginType(RMLibConst.LOGIN_TYPE_MANUAL);
		}
	}
	
}
