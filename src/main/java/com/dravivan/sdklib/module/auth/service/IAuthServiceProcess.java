/*
 * Contract for the auth module's reply and push handlers, one method per message type. Each takes
 * the raw RspParam and returns nothing, so an implementation reports results through stored state
 * and UI notifications.
 */
package com.dravivan.sdklib.module.auth.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IAuthServiceProcess {
	
	/**
	 * 获取验证码应答
	 * @param param
	 */
	public void handleGetCodeRsp(final RspParam param);
	
	
	/**
	 * 注册应答
	 * @param param
	 */
	public void handleRegistRsp(final RspParam param);
	
	/**
	 * 手机号注册验证应答
	 * @param param
	 */
	public void handleCheckNumIsRegistRsp(final RspParam param);

	/**
	 * Reply counterparts to the two heartbeat requests in IAuthServiceInner.
	 */
	public void handleHeartbeat(RspParam param);

	public void handleHeartbeatLoc(RspParam param);

	/**
	 * 检查更新应答
	 * @param param
	 */
	public void handleCheckVersionRsp(final RspParam param);

	/**
	 * 登陆回复
	 */
	public void handleLoginResponse(RspParam rspParam);

	/**
	 * 寻找密码
	 * @param param
	 */
	public void handleFindPasswordRsp(RspParam param);

	/**
	 * 版本推送消息处理
	 */
	public void handleVersionPush(final RspParam param);

	/**
	 * 登出
	 * @param param
	 */
	public void handleLogout(final RspParam param);

	/**
	 * 登陆认证上报
	 * @param param
	 */
	public void handleAuthReport(final RspParam param);

	/**
	 * 被踢出
	 * @param param
	 */
	public void handleKickedPush(final RspParam param);

	/**
	 * 明确注册(没有发送短信的)
	 * @param param
	 */
	public void handleRegistNoSMS(final RspParam param);


	/**
	 * 登陆情况下修改密码
	 * @param rspParam
	 */
	public void handleModifyPwd(RspParam rspParam);

	/**
	 * 反馈
	 * @param rspParam
	 */
	public void handleIdeaBack(final RspParam rspParam);


	/**
	 * Receives a re-authentication reply; the shown implementation reads only its error code,
	 * switching to manual login when that code is nonzero.
	 */
	public void handleReauthen(final RspParam rspParam);
}
