package com.dravivan.sdklib.yueyunsdk.auth.constant;

/**
 * 认证模块的常量。
 */
public interface AuthDefine {
}
