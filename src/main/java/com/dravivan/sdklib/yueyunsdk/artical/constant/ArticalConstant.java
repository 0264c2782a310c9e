/*
 * Integer codes for an article's read status: unread is 0 and read is 1.
 */
package com.dravivan.sdklib.yueyunsdk.artical.constant;

public interface ArticalConstant {

	/**
	 * 阅读状态
	 */
	public interface ReadStatus {
		int UNREAD = 0, READED = 1;
	}
}
