/*
 * Holds login type, network type, request type, send result and connection callback codes, all of
 * which SdkDefine inherits.
 */
package com.dravivan.sdklib.yueyunsdk.common.constant;

/** 
 * <b>功能：</b>RM定义<br/>
 * <b>用途：</b>该类定义RM 系统的常量定义<br/>
 * <b>注意：</b><br/>
 */
public interface RMLibConst {
	static final int LOGIN_TYPE_MANUAL = 1;
	static final int LOGIN_TYPE_AUTO = 2;
	/** 无网络 */
	static final int NETTYPE_WORK_NONE = 0;
	/** 无线 */
	static final int NETTYPE_WORK_WIFI = 1;
	/** 移动网络 */
	static final int NETTYPE_WORK_MOBILE = 2;

	static final int REQ_TYPE_ACK = 0;
	static final int REQ_TYPE_NORMAL = 255;

	static final int SDK_SEND_OK = 0x01;

	static final int SDK_SEND_ERR = 0x00;

	/**
	 * The connection codes are consecutive around 259: 256, 257, 258, 259, 260 and 261 in the
	 * order declared.
	 */
	static final int ERRCODE_CONNECT_BROKEN = -3 + 259;
	static final int ERRCODE_RECONNECTING = -2 + 259;
	static final int ERRCODE_CONNECT_FAILED = 259 - 1;
	static final int ERRCODE_KEY_ERR = 259;
	static final int ERRCODE_RECONNECTED = 259 + 1;
	static final int ERRCODE_CBK_FORCE_UPGRADE = 259 + 2;
}
