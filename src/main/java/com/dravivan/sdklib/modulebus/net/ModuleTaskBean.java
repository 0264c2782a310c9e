/*
 * Module id and status pair; the login notify queue overwrites preallocated instances and hands
 * out copies.
 */
package com.dravivan.sdklib.modulebus.net;

/** 模块任务 数据 */
class ModuleTaskBean {

	/** 模块MID */
	private int mid;
	/** 模块状态 */
	private int status;

	public int getMid() {
		return mid;
	}

	public int getStatus() {
		return status;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
