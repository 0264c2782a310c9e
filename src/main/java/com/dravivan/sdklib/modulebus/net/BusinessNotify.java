package com.dravivan.sdklib.modulebus.net;

/**
 * 用于提供通知 1.正常数据接收 2.网络状态变换
 */
interface BusinessNotify {

	/** 网络线程会调用该类接口提供数据 */
	public void dispatchTask(byte[] param);

	/** 网络状态变化 */
	public void netStatusChange(int status);

}
