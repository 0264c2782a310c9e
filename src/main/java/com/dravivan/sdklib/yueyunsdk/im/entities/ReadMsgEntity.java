/*
 * Extends the receipt record with a message position and a group message type.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 消息已读: 发出时为自己读到的会话(群id或单聊对方id)和消息位置; 收到时为对方的已读回执
 */
public class ReadMsgEntity extends OtherSideReceiveEntity {

    private long messageIdx;
    private int groupMsgType;

    /**
     * This leaves groupMsgType at 0, not -1, and messageIdx at 0.
     */
    public ReadMsgEntity() {
    }

    /**
     * @param groupMsgType 群消息类型, 单聊为 -1
     */
    public ReadMsgEntity(int groupId, int userId, long messageIdx, int groupMsgType) {
        // The user id goes into the inherited senderId. receiverId and senderTimestamp stay 0.
        setGroupId(groupId);
        setSenderId(userId);
        this.messageIdx = messageIdx;
        this.groupMsgType = groupMsgType;
    }

    public long getMessageIdx() {
        return messageIdx;
    }

    public int getGroupMsgType() {
        return groupMsgType;
    }
}
