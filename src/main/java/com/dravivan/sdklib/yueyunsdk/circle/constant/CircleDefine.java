/*
 * Constants interface for the circle module. It adds nothing of its own and exposes everything in
 * SdkDefine.
 */
package com.dravivan.sdklib.yueyunsdk.circle.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface CircleDefine extends SdkDefine {
}
