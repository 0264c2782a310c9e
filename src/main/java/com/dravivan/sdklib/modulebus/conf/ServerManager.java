/*
 * Static access to the shared managers; loading this class creates them, which starts NET_THREAD,
 * STATUS_NOTIFY_THREAD and LOGIN_SUCCESS_THREAD before any message is handled.
 */
package com.dravivan.sdklib.modulebus.conf;

import com.dravivan.sdklib.modulebus.net.BusinessMgmt;
import com.dravivan.sdklib.modulebus.net.BusinessProcess;
import com.dravivan.sdklib.modulebus.net.NetWorkMgmt;
import com.dravivan.sdklib.modulebus.notify.NofifyMgmt;

final public class ServerManager {


	/** 网络数据处理 */
	final public static NetWorkMgmt netWorkMgmt = NetWorkMgmt.getNetWork();
	
	/** 业务处理 */
	final public static BusinessProcess business = BusinessMgmt.getBusiness();
	
	/** 通知处理 */
	final public static NofifyMgmt notifyMgmt = NofifyMgmt.getNotifyMgmt();
	
}
