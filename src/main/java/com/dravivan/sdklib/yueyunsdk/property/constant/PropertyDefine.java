package com.dravivan.sdklib.yueyunsdk.property.constant;

/**
 * 物业模块的常量接口, implemented by the service and its process; they use no constant of it.
 */
public interface PropertyDefine {
}
