/*
 * Constant interface for the content module. It adds nothing of its own to what it inherits from
 * SdkDefine.
 */
package com.dravivan.sdklib.yueyunsdk.content.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface ContentDefine extends SdkDefine {
}
