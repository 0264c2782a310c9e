/*
 * Holds the auth module's in-memory login state as a singleton: account, password, the remember
 * and auto-login flags, and the login type that handleLoginResponse reads and switches. These
 * fields live only in memory. Update information goes to disk through the SP_UPDATE_INFO
 * preferences file, which getUpdateSP opens from the SDK context on every call.
 */
package com.dravivan.sdklib.module.auth.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

final class AuthServiceShare extends BaseServiceShare
{
	public static final String SP_UPDATE_INFO = "SP_UPDATE_INFO";
	
	public static final String SHARE_KEY_UPDATE_MAIN_VERSION = "SHARE_KEY_UPDATE_MAIN_VERSION";
	public static final String SHARE_KEY_UPDATE_SUB_VERSION = "SHARE_KEY_UPDATE_SUB_VERSION";
	public static final String SHARE_KEY_UPDATE_URL = "SHARE_KEY_UPDATE_URL";
	public static final String SHARE_KEY_UPDATE_DESC = "SHARE_KEY_UPDATE_DESC";

	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built object.
	 */
	private static volatile AuthServiceShare instance;
	
	private AuthServiceShare()
	{
	}
	
	public static AuthServiceShare getInstance()
	{
		if (instance == null)
		{
			synchronized (AuthServiceShare.class)
			{
				if (instance == null)
				{
					instance = new AuthServiceShare();
				}
			}
		}
		return instance;
	}

	public int getLoginType() 
	{
		return loginType;
	}

	public void setLoginType(int loginType) 
	{
		this.loginType = loginType;
	}


	/**
	 * Stays 0 until set; handleLoginResponse compares it with the manual login constant.
	 */
	private int loginType;

	
	/** 用户登录账号 */
	private String userAccount;
	
	/** 用户登录密码 */
	private String mPassword;

	/** 是否记住密码 */
	private boolean mRememberPwd;

	/** 是否自动登陆 */
	private boolean mAutoLogin;
	
	/** 用户登录账号 */
	public String getAccount()
	{
		return userAccount;
	}

	public void setAccount(String account)
	{
		userAccount = account;
	}
	
	/** 用户密码 */
	public String getPassword()
	{
		return mPassword;
	}

	public void setPassword(String password)
	{
		mPassword = password;
	}
	
	/** 是否记住密码 */
	public boolean isRememberPwd()
	{
		return mRememberPwd;
	}

	public void setRememberPwd(boolean rememberPwd)
	{
		mRememberPwd = rememberPwd;
	}

	/** 是否自动登录 */
	public boolean isAutoLogin()
	{
		return mAutoLogin;
	}

	public void setAutoLogin(boolean autoLogin)
	{
		mAutoLogin = autoLogin;
	}
	
	public SharedPreferences getUpdateSP()
	{
		// Opened in private mode on each call, so each getUpdateEditor call returns a separate
		// editor whose puts must be chained before apply.
		return SdkManager.getContext().getSharedPreferences(SP_UPDATE_INFO, Context.MODE_PRIVATE);
	}
	
	public SharedPreferences.Editor getUpdateEditor()
	{
		return getUpdateSP().edit();
	}

}
