package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * Message type codes. Plain content types are small values from 0 to 6. TYPE_CLIENT is bit 12
 * (4096) and TYPE_OTHER is bit 13 (8192). TYPE_SYSTEM is 0x3000 = 12288, which is both of those
 * bits, so the system event types sit in the range 12289 to 12302. Those system types also carry
 * the TYPE_OTHER bit that isCustomMessage tests.
 */
public interface MessageType {
    /*********message type 定义*************/
    /** message type:none */
    public static final int TYPE_NONE = -1;
    /** message type:word */
    public static final int TYPE_WORD = 0x0000;
    /** message type:pic */
    public static final int TYPE_PICTURE = 0x0002;
    /** message type:voice */
    public static final int TYPE_AUDIO = 0x0001;
    /** message type:表情 */
    public static final int TYPE_EXPRESSION = 0x0006;
    /** message type:location */
    public static final int TYPE_LOCATION = 0x0005;
    /** message type:file */
    public static final int TYPE_FILE = 0x0004;
    /** message type:video */
    public static final int TYPE_VIDEO = 0x0003;

    /** message type: client type 客户端定义类型等 */
    public static final int TYPE_CLIENT = 0x1 << 12;
    /** message type: client type 客户端定义类型，@ */
    public static final int TYPE_CLIENT_AT = TYPE_CLIENT + 1;

    /** 其他消息类型, 如通知消息等其他类型 */
    public static final int TYPE_OTHER = 0x1<<13;

    /**
     * 系统事件消息类型
     */
    public static final int TYPE_SYSTEM = 0x3000;
    /** message type:system 用户加入群组时的消息提醒 */
    public static final int TYPE_SYSTEM_USER_ENTER_GROUP = TYPE_SYSTEM + 2;
    /** message type:system tui song user msg 回收消息 */
    public static final int TYPE_SYSTEM_USER_RECALL_TUI_SONG_MESSAGE = TYPE_SYSTEM + 0x000E;

    /*------------多方会议--------------------*/
    /** message type:system 用户加入多方会议 */
    public static final int TYPE_SYSTEM_USER_ENTER_MEETING = TYPE_SYSTEM + 0x0007;
    /** message type:system 用户退出多方会议 */
    public static final int TYPE_SYSTEM_USER_EXIT_MEETING = TYPE_SYSTEM + 0x0006;
    /** message type:system 用户被踢出多方会议 */
    public static final int TYPE_SYSTEM_USER_KICK_MEETING = TYPE_SYSTEM + 0x0008;
    /** message type:system 被邀请加入多方会议 */
    public static final int TYPE_SYSTEM_USER_INVITE_MEETING = TYPE_SYSTEM + 0x000A;
    /** message type:system 欢迎用户加入多方会议 */
    public static final int TYPE_SYSTEM_WELCOME_ADD_MEETING = TYPE_SYSTEM + 0x0009;

    /** message type:system 用户退出聊天时的消息提醒 */
    public static final int TYPE_SYSTEM_USER_EXIT_GROUP = TYPE_SYSTEM + 1;
    /** message type:system 用户被踢出群组时的消息提醒 */
    public static final int TYPE_SYSTEM_USER_KICK_GROUP = TYPE_SYSTEM + 3;
    /** message type:system 欢迎新用户加入 */
    public static final int TYPE_SYSTEM_WELCOME_ADD_GROUP = TYPE_SYSTEM + 4;
    /** message type:邀请新用户加入 */
    public static final int TYPE_SYSTEM_USER_INVITE_GROUP = TYPE_SYSTEM + 5;

    /**
     * 8192 + 2 = 8194. CUSTOM_TYPE_ORG_SHARE_TO_CHAT below is a plain 2 and does not carry the
     * TYPE_OTHER bit, so it is a different value from this type.
     */
    public static final int TYPE_OTHER_SHARE_TO_CHAT = TYPE_OTHER + 2;

    /** 自定义消息类型:组织分享  */
    public static final int CUSTOM_TYPE_ORG_SHARE_TO_CHAT = 0x02;

}
