/*
 * Mutable carrier for one request: routing integers, a message id, a payload with its length, user
 * id, timeout and ACK type, plus an optional third-party parameter object. Callers fill it through
 * setters. setData keeps len equal to the payload length, while setLen can still override it
 * afterwards.
 */
package com.dravivan.sdklib.component.rmlib;

import java.util.Arrays;

public class ReqParam {
    private int mid;
    private int cid;
    private int fromIId;
    private int toIId;
    private long msgId;
    private byte[] data;
    /**
     * Kept in step with data by setData; only setLen changes it independently.
     */
    private int len;
    private int uid;
    private int timeout;
    /**
     * ACK类型
     */
    private int ackType;

    private ThirdReqParam thirdReqParam;

    /**
     * Left out of toString, and no code here ties it to msgId.
     */
    private byte[] msgIdFullBytes;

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

    public int getFromIId() {
        return fromIId;
    }

    public void setFromIId(int fromIId) {
        this.fromIId = fromIId;
    }

    public int getToIId() {
        return toIId;
    }

    public void setToIId(int toIId) {
        this.toIId = toIId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the array itself, not a copy, and sets len from its length. A null array throws
     * NullPointerException here.
     */
    public void setData(byte[] data) {
        this.data = data;
        setLen(data.length);
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getAckType() {
        return ackType;
    }

    public void setAckType(int ackType) {
        this.ackType = ackType;
    }

    public ThirdReqParam getThirdReqParam() {
        return thirdReqParam;
    }

    public void setThirdReqParam(ThirdReqParam thirdReqParam) {
        this.thirdReqParam = thirdReqParam;
    }

    /**
     * Prints every payload byte via Arrays.toString and uses ThirdReqParam's toString, which that
     * class does not override, so it prints in Object's default form.
     */
    @Override
    public String toString() {
        return "ReqParam{" +
                "mid=" + mid +
                ", cid=" + cid +
                ", fromIId=" + fromIId +
                ", toIId=" + toIId +
                ", msgId=" + msgId +
                ", data=" + Arrays.toString(data) +
                ", len=" + len +
                ", uid=" + uid +
                ", timeout=" + timeout +
                ", ackType=" + ackType +
                ", thirdReqParam=" + thirdReqParam +
                '}';
    }

    public byte[] getMsgIdFullBytes() {
        return msgIdFullBytes;
    }

    public void setMsgIdFullBytes(byte[] msgIdFullBytes) {
        this.msgIdFullBytes = msgIdFullBytes;
    }

    @Deprecated
    public void setParam(String str){
        // Encodes with the platform default charset; the setLen call that follows repeats what
        // setData already set.
        byte[] bytes = str.getBytes();
        setData(bytes);
        setLen(bytes.length);
    }
}
