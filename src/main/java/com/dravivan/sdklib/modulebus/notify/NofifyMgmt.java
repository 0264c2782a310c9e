/*
 * Eager singleton that holds no state: the one instance is built when the class loads, and
 * getNotifyMgmt always returns that same object.
 */
package com.dravivan.sdklib.modulebus.notify;

/**
 * 通知处理的单例(状态和登录通知由业务处理的线程分发)。
 */
public final class NofifyMgmt {
	private final static NofifyMgmt notifyMgmt = new NofifyMgmt();

	private NofifyMgmt() {
	}

	public static NofifyMgmt getNotifyMgmt() {
		return notifyMgmt;
	}
}
