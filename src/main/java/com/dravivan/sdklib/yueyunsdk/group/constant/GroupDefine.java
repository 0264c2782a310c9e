/*
 * Numeric identifiers for the group module. Each function ID puts the module byte 0x17 in the top
 * byte of an int and adds a per-operation offset. Server notification IDs add multiples of 256 to
 * the same base. The CID bytes name each command, and a separate custom CID set covers pushed
 * group events.
 */
package com.dravivan.sdklib.yueyunsdk.group.constant;

/**
 * 群组定义文件
 */
public interface GroupDefine {

    /**
     * 0x17 is below 0x80, so the byte is positive and the shift into the top byte gives a positive
     * int.
     */
    byte MID_GROUP = 0x17;//23

    //groupFuncId
    int FUNC_ID_BASE = (MID_GROUP << 24);
    /**
     * FUNC_ID_BASE is 23 << 24 = 0x17000000, so this is 0x17000001. Each request offset here
     * equals the matching CID value, for example +10 with CID_MODIFY_GROUP_INFO 0x0a.
     */
    int FUNC_ID_CREATE_GROUP = FUNC_ID_BASE + 1;
    int FUNC_ID_INVITE_MEMBER = FUNC_ID_BASE + 2;//发送邀请
    int FUNC_ID_EXIT_GROUP = FUNC_ID_BASE + 4;//退出群组
    int FUNC_ID_DISBAND_GROUP = FUNC_ID_BASE + 5;//解散群
    int FUNC_ID_KICK_MEMBER = FUNC_ID_BASE + 8;//踢出群
    int FUNC_ID_MY_GROUPS = FUNC_ID_BASE + 9;//我加入的群
    int FUNC_ID_CHANGE_GROUP_INFO = FUNC_ID_BASE + 10;//更改群信息
    int FUNC_ID_GET_GROUP_INFO = FUNC_ID_BASE + 11;//获取群信息
    int FUNC_ID_GET_GROUP_MEMBERS = FUNC_ID_BASE + 7;
    int FUNC_ID_GET_GROUP_MEMBERS_NEW = FUNC_ID_BASE + 15;

    //服务器通知
    int NOTIFY_ID_INVITE = FUNC_ID_BASE + 256;
    /**
     * Offsets that are multiples of 256 put notification IDs in the second byte, clear of the
     * request offsets, which all stay below 16.
     */
    int NOTIFY_ID_MEMBER_CHANGE = FUNC_ID_BASE + 512;
    int NOTIFY_ID_KICK_OR_DISBAND = FUNC_ID_BASE + 1024;
    int NOTIFY_ID_GROUP_INFO_UPDATE = FUNC_ID_BASE + 768;

    //groupCid
    byte CID_CREATE_GROUP = 0x01;
    byte CID_GROUP_INVITE = 0x02;//发送邀请
    @Deprecated
    byte CID_GROUP_INVITE_PUSH = 0x03;//推送邀请
    byte CID_EXIT_GROUP = 0x04;//退出群组
    byte CID_DISBAND_GROUP = 0x05;//解散群
    byte CID_KICK_OUT_GROUP = 0x08;
    byte CID_BROADCAST_GROUP_INFO_CHANGE = 0x06;//群属性改变
    byte CID_GET_GROUP_MEMBERS = 0x07;//获取群组成员列表
    byte CID_GET_MY_GROUPS = 0x09;//获取自己加入的群
    byte CID_MODIFY_GROUP_INFO = 0x0a;//修改群信息
    byte CID_GET_GROUP_INFO = 0x0b;
    byte CID_GET_GROUP_MEMBERS_NEW = 0x0f;

    //-------------------------------
    byte CMD_TG_TGETMEMS = 0x0c;
    byte CMD_TG_TPUSHMEMS = 0x0d;

      //-------------------------------
    byte CUSTOM_CID_GROUP_INVITE = 0x01;
    /**
     * 群成员改变cid
     */
    byte CUSTOM_CID_GROUP_MEMBER_CHANGE = 0x02;
    /**
     * These custom CIDs reuse the values 0x01 to 0x04 of the request CIDs above, so a cid value
     * alone does not show which set it belongs to.
     */
    byte CUSTOM_CID_GROUP_INFO_UPDATE = 0x03;
    /**
     * 解散通知cid
     */
    byte CUSTOM_CID_RECEIVE_GROUP_DISBAND = 0x04;
}
