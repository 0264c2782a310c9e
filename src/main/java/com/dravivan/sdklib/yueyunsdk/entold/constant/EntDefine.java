package com.dravivan.sdklib.yueyunsdk.entold.constant;

/**
 * 企业模块的常量接口, implemented by the service and its process; they use no constant of it.
 */
public interface EntDefine {
}
