/*
 * Base receipt record with sender, receiver, a long send timestamp and a group id. ReadMsgEntity
 * extends it.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 对方已收到消息的回执: 发送方, 接收方, 发送时间戳, 群id(单聊为0)
 */
public class OtherSideReceiveEntity {

    private int senderId;
    private int receiverId;
    private long senderTimestamp;
    private int groupId;

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public long getSenderTimestamp() {
        return senderTimestamp;
    }

    public void setSenderTimestamp(long senderTimestamp) {
        this.senderTimestamp = senderTimestamp;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
