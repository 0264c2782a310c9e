/*
 * Record of one group-message recipient: the message id, the member, the group, a receipt status
 * and a long timestamp.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 群消息的一个接收成员及其回执状态
 */
public class MessageGroupMemberEntity {

    private String messageId;
    private int memberId;
    /**
     * An int, unlike GroupEntity's String groupId.
     */
    private int groupId;
    /**
     * The status codes are not defined or checked here.
     */
    private int receiptStatus;
    private long timestamp;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
