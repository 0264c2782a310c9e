/*
 * Immutable: all three values are set only in the constructor and have only getters, so the saved
 * parameters cannot change while the request is pending.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 处理组织申请或邀请时随请求保存的参数: 组织 id, 处理结果(同意与否), 通知 id
 */
public class TmpNotifyData {

    private final String orgId;
    private final int agree;
    private final int notificationId;

    public TmpNotifyData(String orgId, int agree, int notificationId) {
        this.orgId = orgId;
        this.agree = agree;
        this.notificationId = notificationId;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getAgree() {
        return agree;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
