package com.dravivan.sdklib.yueyunsdk.ent.constant;

/**
 * 企业模块的常量接口, implemented by the service and its process; they use no constant of it.
 */
public interface EntDefine {
}
