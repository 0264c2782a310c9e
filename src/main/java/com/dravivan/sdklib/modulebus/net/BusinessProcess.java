package com.dravivan.sdklib.modulebus.net;

import com.dravivan.sdklib.modulebus.business.NotifyFinishCallBack;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;

/**
 * 业务处理，对接模块处理
 */
public interface BusinessProcess {

	/** 模块注册，接收消息,返回0则为成功 */
	public int regiest(int mid, TaskProcess buess) throws Exception;

	/**
	 * 通知业务模块状态，返回0则为成功
	 */
	public int notifyBusinessModule(int mid, int status);

	/** 设置通知完成回调 */
	public void setNotifyEndCallBack(NotifyFinishCallBack endCallBack);
	
	/** 清空登录通知队列 */
	public void clearLoginSuccessNotifyQueue();
	
}
