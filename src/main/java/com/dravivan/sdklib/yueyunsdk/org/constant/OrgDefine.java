/*
 * Declares no members of its own, so it carries only what SdkDefine declares, reachable under the
 * org package.
 */
package com.dravivan.sdklib.yueyunsdk.org.constant;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

public interface OrgDefine extends SdkDefine {
}
