package com.dravivan.sdklib.yueyunsdk.im.constant;

/**
 * IM定义文件
 */
public interface ImDefine {

    /**
     * 模块id, 功能id的最高字节
     */
    byte MID_IM = 0x15;//21
}
