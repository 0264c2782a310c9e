/*
 * Immutable set of parameters saved with a request for a circle id list: the request type, the
 * user id and a timestamp, so that the reply can be matched to what was asked.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 请求圈子 id 列表时随请求保存的参数
 */
public class CircleIdsReqBean {

    private final int reqType;
    private final int userId;
    /**
     * Saved with the request so the handler can read it back when the reply arrives. This class
     * itself does not use it.
     */
    private final long timestamp;

    public CircleIdsReqBean(int reqType, int userId, long timestamp) {
        this.reqType = reqType;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public int getReqType() {
        return reqType;
    }

    public int getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
