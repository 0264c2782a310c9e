/*
 * Holds one organization message as metadata (ids, publisher, target, times, read and replied
 * flags) plus two LeaveMsgBean parts: sendBean for the message and replyBean for the reply. Both
 * parts start null and are set independently, as are the flags. Readers must null-check each bean
 * and cannot infer replyed from replyBean being present.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 组织留言及其回复
 */
public class OrgLeaveMsgEntity {

    /**
     * A long with no unit fixed here; it stays 0 until set.
     */
    private long lastHandleTime;
    private String msgId;
    private String orgId;
    private long pubTime;
    private int pubUserId;
    private LeaveMsgBean replyBean;
    private LeaveMsgBean sendBean;
    private int targetUserId;
    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean readed;
    private boolean replyed;

    public long getLastHandleTime() {
        return lastHandleTime;
    }

    public void setLastHandleTime(long lastHandleTime) {
        this.lastHandleTime = lastHandleTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public int getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public LeaveMsgBean getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(LeaveMsgBean replyBean) {
        this.replyBean = replyBean;
    }

    public LeaveMsgBean getSendBean() {
        return sendBean;
    }

    public void setSendBean(LeaveMsgBean sendBean) {
        this.sendBean = sendBean;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isReplyed() {
        return replyed;
    }

    public void setReplyed(boolean replyed) {
        this.replyed = replyed;
    }
}
