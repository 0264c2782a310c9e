/*
 * Immutable carrier of an organization id, an int type and a long timestamp, all set once in the
 * constructor and only read afterwards.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 请求留言 id 列表时随请求保存的参数
 */
public class OrgLeaveMsgIdsReqBean {

    private final String orgId;
    private final int type;
    private final long timestamp;

    public OrgLeaveMsgIdsReqBean(String orgId, int type, long timestamp) {
        this.orgId = orgId;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
