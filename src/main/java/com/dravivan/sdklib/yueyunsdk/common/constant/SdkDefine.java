/*
 * Combines RMLibConst and ErrorCode in one interface and adds client status, sequence, send result
 * and broadcast action constants, so implementing it brings all of them into scope. Some values
 * repeat across these interfaces: SEND_ERROR equals ERRCODE_PUSH (-1), and ERROR_SDK_UNINITED
 * equals ERRCODE_TIMEOUT (-2).
 */
package com.dravivan.sdklib.yueyunsdk.common.constant;

/** 
 * <b>功能：</b>SDK 定义<br/>
 * <b>用途：</b>SDK 定义文件<br/>
 * <b>注意：</b><br/>
 */
public interface SdkDefine extends RMLibConst, ErrorCode {
	/**
	 * 1 + 256 * 4 is 1025, one above CLIENT_STATUS_BASE (1024); the sync start and complete
	 * statuses are 1027 and 1028.
	 */
	public static final int STATUS_CONNECTED = 1 + 256 * 4;
	/** 正在同步数据 */
	public static final int STATUS_SYNC_DATA_START = 3 + 256 * 4;
	public static final int STATUS_SYNC_DATA_COMPLETE = 4 + 256 * 4;

	public static final int CLIENT_STATUS_BASE = 4 * 256;
	public static final int CLIENT_ERROR_BASE = -4 * 256;
	public static final int MID_MOVE_LEFT = 256 * 256 * 256;
	public static final int CUSTOM_CID_MOVE_LEFT = 256;
	/** SEQ 起始号 */
	public static final int REQ_SEQ_START = 1;
	/** 发送失败 */
	public static final int SEND_ERROR = -1;
	/** SDK未初始化错误码 */
	public static final int ERROR_SDK_UNINITED = -2;
	public static final byte CODE_NETBROKEN = -114;

	public static final String ACTION_NEWFRIEND_MESSAGE = "com.dravivan.kcb_nc.intent.action.NEW_FRIEND_MESSAGE";
	public static final String ACTION_NEWGROUP_MESSAGE = "com.dravivan.kcb_nc.intent.action.NEW_GROUP_MESSAGE";

	public static final String IM_MESSAGE = "IM_MESSAGE";
	public static final String ADD_IID = "ADD_IID";
}
