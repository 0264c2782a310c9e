package com.dravivan.sdklib.yueyunsdk.friend.constant;

/**
 * 好友模块定义文件
 */
public interface FriendDefine {

    /**
     * 模块id, 功能id的最高字节
     */
    byte MID_FRIEND = 0x13;//19
}
