package com.dravivan.sdklib.yueyunsdk.push.constant;

/**
 * 推送模块定义文件
 */
public interface PushDefine {

    /**
     * 模块id
     */
    int MID_PUSH = 100;
}
