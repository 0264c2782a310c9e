/*
 * Holds one decoded packet as plain, independently settable fields: the header numbers and the
 * body text in param. The message id is kept twice, as the long msgId and as the byte array
 * msgIdFullBytes. The two are set separately, and nothing here keeps them consistent.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

/**
 * 收到的一个协议包：模块id、功能id、收发方、消息id、时间、错误码(-1为推送)和内容。
 */
public class RspParam {
    private int mid;
    private int cid;
    private int fiid;
    private int tiid;
    private long msgId;
    /**
     * The array reference is stored and returned as is. A change that either side makes to the
     * array's contents shows up for the other.
     */
    private byte[] msgIdFullBytes;
    private long timestamp;
    private int errcode;
    /**
     * Set by the caller and never derived from param, so it can differ from the length of the
     * param string.
     */
    private int len;
    private String param;
    private String businessTag;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getFiid() {
        return fiid;
    }

    public void setFiid(int fiid) {
        this.fiid = fiid;
    }

    public int getTiid() {
        return tiid;
    }

    public void setTiid(int tiid) {
        this.tiid = tiid;
    }

    /**
     * 第三方消息中的接收方，即tiid。
     */
    public void setToIid(int toIid) {
        this.tiid = toIid;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public byte[] getMsgIdFullBytes() {
        return msgIdFullBytes;
    }

    public void setMsgIdFullBytes(byte[] msgIdFullBytes) {
        this.msgIdFullBytes = msgIdFullBytes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String toString() {
        // Leaves out len and msgIdFullBytes, so two packets that differ only in those print the
        // same. businessTag has no getter, and within this class it is read back only here.
        return "RspParam{mid=" + mid + ", cid=" + cid + ", fiid=" + fiid + ", tiid=" + tiid + ", msgId=" + msgId
                + ", timestamp=" + timestamp + ", businessTag=" + businessTag + ", errcode=" + errcode + ", param=" + param + "}";
    }
}
