/*
 * Called on LOGIN_SUCCESS_THREAD after its notify queue empties, then unset until set again.
 */
package com.dravivan.sdklib.modulebus.business;

/**
 * 通知完成回调
 */
public interface NotifyFinishCallBack {
	
	abstract public void notifyEnd();

}
