/*
 * Requests that send the two heartbeat variants.
 */
package com.dravivan.sdklib.module.auth.service;

public interface IAuthServiceInner {
	/**
	 * 发送心跳协议
	 */
	public void reqSendHeartbeat();
	
	/**
	 * 发送改进型心跳协议
	 */
	public void reqSendHeartbeatLoc();
}
