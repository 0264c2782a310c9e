/*
 * Builds the article service's function and notify IDs by putting the service ID in the top byte
 * and a command code in the low bits, next to the matching one-byte command codes.
 */
package com.dravivan.sdklib.yueyunsdk.artical.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface ArticalDefine extends SdkDefine {

	byte SERVICE_ID = 24;
		
	/**
	 * SERVICE_ID is widened to int before the shift, so 24 << 24 gives 0x18000000, and the mask
	 * keeps only that top byte.
	 */
	int FUNC_ID_BASE = ((SERVICE_ID << 24) & 0xFF000000);
	
	int FUN_ID_ARTICAL_PUB = FUNC_ID_BASE | 16;

	int FUN_ID_ARTICAL_LIST = FUNC_ID_BASE | 17;
	
	int FUN_ID_ARTICAL_ONE = FUNC_ID_BASE | 18;

	int FUN_ID_ARTICAL_PUB_COMMENT = FUNC_ID_BASE | 19;

	int FUN_ID_ARTICAL_GET_COMMENT_IDS = FUNC_ID_BASE | 20;

	int FUN_ID_ARTICAL_GET_COMMENT_DETAILS = FUNC_ID_BASE | 21;

	int FUN_ID_ARTICAL_SEARCH = FUNC_ID_BASE | 22;

	int FUN_ID_ARTICAL_REPORT = FUNC_ID_BASE | 23;

	int FUN_ID_CMD_CMT_DEL = FUNC_ID_BASE | 24;

	int FUN_ID_CMD_CT_ZAN = FUNC_ID_BASE | 25;

	// 通告ID: 自定义CID(100)位于第二字节
	int NOTIFY_ID_ARTICAL_COMMENT_NEW = FUNC_ID_BASE | 0x6400;

	/**
	 * Each CMD byte equals the low byte of the FUN_ID with the same suffix; for example,
	 * FUN_ID_ARTICAL_PUB is 0x18000010 and CMD_ARTICAL_PUB is 16.
	 */
	byte CMD_ARTICAL_PUB = 16;

	byte CMD_ARTICAL_LIST = 17;

	byte CMD_ARTICAL_ONE = 18;

	byte CMD_ARTICAL_PUB_COMMENT = 19;

	byte CMD_ARTICAL_GET_COMMENT_IDS = 20;

	byte CMD_ARTICAL_GET_COMMENT_DETAILS = 21;

	byte CMD_ARTICAL_SEARCH = 22;

	byte CMD_ARTICAL_REPORT = 23;

	byte CMD_CMT_DEL = 24;

	byte CMD_CT_ZAN = 25;

	byte CUSTOM_CID_ARTICAL_COMMENT_NEW = 100;

}
