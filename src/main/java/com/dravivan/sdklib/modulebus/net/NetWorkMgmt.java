/*
 * Process-wide entry point for the network side: the single instance, created when the class
 * loads, starts NET_THREAD and forwards messages and status changes to it.
 */
package com.dravivan.sdklib.modulebus.net;

public final  class NetWorkMgmt {

	private final static NetWorkMgmt netWorkMgmt = new NetWorkMgmt();
	private NetThread netThread = null;
	
	private NetWorkMgmt(){
		netThread = new NetThread();
		netThread.setName("NET_THREAD");
		netThread.start();
	}
	
	public static NetWorkMgmt getNetWork(){
		return netWorkMgmt;
	}
	
	/**
	 * May block the caller while all 256 slots of NET_THREAD's queue are full.
	 */
	public void addData(int mid, int cmd, long msgId,byte[] msgIdFullBytes, long timestamp,int status, int fiid, int tiid, byte[] body,int bodyLen){
		netThread.addData(mid,cmd, msgId,msgIdFullBytes, timestamp, status,fiid,tiid,body,bodyLen);
	}
	
	/**
	 * 添加网络状态变换通知标识
	 * @param status
	 */
	public void netStatus(int status ){
		
		netThread.addNetStatusChange(status);
		
	}
	
	
}
