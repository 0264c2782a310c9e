/*
 * Holds the one BusinessDataProcess; both getters return it, publicly for modules and
 * package-private for the network thread.
 */
package com.dravivan.sdklib.modulebus.net;

public final class BusinessMgmt {

	/** 业务管理 */
	private final static BusinessDataProcess mgmt = new BusinessDataProcess();
	
	
	private BusinessMgmt() {
		
	}

	public static BusinessProcess getBusiness(){
	
		return mgmt;
	
	}
	
	/** 获取提供网络线程通知模块 */
	static BusinessNotify getNetBusiness(){
		
		return mgmt;
		
	}
	

}
