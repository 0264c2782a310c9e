/*
 * Plain record of one request: its function id, the time it was made and its key. ReqTimeManager
 * keeps these in memory and may save them to its table.
 */
package com.dravivan.sdklib.module.common.entities;

public class ReqTimeLog {
    private int reqFuncId;
    private long reqTime;
    /**
     * Starts as "", which matches the empty key that needReq uses in place of null.
     */
    private String keyParam = "";

    public int getReqFuncId() {
        return reqFuncId;
    }

    public void setReqFuncId(int reqFuncId) {
        this.reqFuncId = reqFuncId;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public String getKeyParam() {
        return keyParam;
    }

    public void setKeyParam(String keyParam) {
        this.keyParam = keyParam;
    }

    @Override
    public String toString() {
        return "ReqTimeLog{" +
                ", reqFuncId=" + reqFuncId +
                ", reqTime=" + reqTime +
                ", keyParam='" + keyParam + '\'' +
                '}';
    }
}
