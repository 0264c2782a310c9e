package com.dravivan.sdklib.yueyunsdk.auth;

import android.content.Context;
import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;

/**
 * Authentication, registration and self-profile service. Results of the req* calls arrive through
 * the passed INotifyCallBack.
 */
public interface IAuthService extends IBaseService {
	/**
	 * 短信验证码注册服务
	 * 
	 * @param phoneNum
	 *            ,电话号码
	 * @param pwd
	 *            ,密码
	 * @param nickName
	 *            ,昵称
	 * @param confirmCode
	 *            ,验证码
	 * @param callBack
	 *            ,回调
	 */
	void reqRegist(String phoneNum, String pwd, String nickName,
			String confirmCode, INotifyCallBack callBack);

	/**
	 * 新版注册服务
	 *
	 * @param phoneNum
	 * @param pwd
	 * @param nickName
	 * @param confirmCode
	 * @param inviteCode
	 * @param deviceTypeInfo
	 * @param callBack
	 */
	void reqRegist2(String phoneNum, String pwd, String nickName, String confirmCode,
				   String inviteCode, String deviceTypeInfo, INotifyCallBack callBack);

	/**
	 * 请求注销
	 * 
	 * @param callBack
	 */
	long reqLogout(INotifyCallBack callBack);

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 *            ,旧密码
	 * @param newPwd
	 *            ,新密码
	 * @param callBack
	 *            ,回调
	 */
	void reqModifyPassword(String oldPwd, String newPwd,
						   INotifyCallBack callBack);

	/**
	 * 登陆
	 * 
	 * @param phoneNum
	 *            ,电话号码
	 * @param pwd
	 *            ,密码
	 * @param firstLogin
	 *            ,是否首次登陆
	 * @param autoLogin
	 *            ,是否自动登陆
	 * @param callBack
	 */
	void reqLogin(String phoneNum, String pwd, boolean firstLogin,
				  boolean autoLogin, INotifyCallBack callBack);

	/**
	 * 请求游客登录
	 *
	 * @param callBack
	 */
	void reqTouristLogin(INotifyCallBack callBack);

	/**
	 * 自动登陆
	 * 
	 * @param callBack
	 */
	void reqAutoLogin(INotifyCallBack callBack);

	/** 请求网络检测 **/
	void reqAuthReport(INotifyCallBack callback);

	/**
	 * 返回当前网络类型
	 * 
	 * @return
	 */
	int getNetType();

	/**
	 * 获取系统配置信息,数据加载完之前请勿调用
	 * 
	 * @return
	 */
	ConfigEntity getConfig();

	/**
	 * sdcard中获取更新链接
	 * 
	 * @return
	 */
	String getUpdateUrl(Context context);

	/**
	 * 获取本人userId
	 * 
	 * @return
	 */
	int getSelfId();

	/**
	 * 获取本人手机号
	 * 
	 * @return
	 */
	String getPhoneNumber(String countryCode);

	/**
	 * 获取缓存密码的MD5
	 * 
	 * @return
	 */
	String queryMd5Password();
	
	/**
	 * Returns the current user's name from the SDK side; compare getSelfId for the numeric ID.
	 */
	String getSelfName();

	/**
	 * Returns the most recent login record, for example to prefill a login form.
	 */
	LoginRecord queryLastLoginUser();

	/**
	 * Returns the current user's full profile as a UserEntity.
	 */
	UserEntity getSelfInfo();

	/**
	 * 版本信息
	 * 
	 * @param callBack
	 */
	void reqCheckVersion(INotifyCallBack callBack);

	/**
	 * 获取版本信息
	 */
	VersionInfo getIsUpgrade();

	/**
	 * 为了更新界面，需要检测资讯，去其他界面更新
	 */
	VersionInfo getNewVersionInfo();

	/**
	 * 获取服务端广告信息
	 * 
	 * @return
	 */
	Pair<String, String> getAdvertising(String companyId);

	/**
	 * 获取当前登陆用户信息
	 */
	ConfigEntity queryConfigInfo();

	/**
	 * 查询自己的配置信息。
	 * 
	 * @return
	 */
	ConfigEntity querySelfConfigInfo();

	/**
	 * 是否有升级资讯
	 * 
	 * @return
	 */
	boolean hasUpdate();

	/**
	 * 获取验证码
	 * 
	 * @param countryCode
	 * @param phone
	 * @param callBack
	 */
	void reqGetCode(String countryCode, String phone, String dispalyCode,
			int codeType, String deviceId, INotifyCallBack callBack);

	/**
	 * Asks whether a phone number is already registered. Only the number is passed, without a
	 * country code, unlike reqGetCode.
	 */
	void reqCheckPhoneNumRegist(String phone, INotifyCallBack callBack);

	/**
	 * 获取验证码找回密码
	 * 
	 * @param phone
	 * @param verifyCode
	 * @param callBack
	 */
	void reqGetBackPassword(String phone, String verifyCode, String seq,
			INotifyCallBack callBack);

	/**
	 * 意见反馈
	 * 
	 * @param text
	 * @param callBack
	 */
	void reqIdeaFeedBck(String text, INotifyCallBack callBack);

}
