/*
 * Holds one organization apply or invite notice as plain fields, each with a getter and a setter.
 * Nothing is derived or checked, so every int stays 0 and every String stays null until set. It is
 * Serializable so it can travel whole, and NotifyEntry, which is also Serializable, keeps one
 * inside and reads most of its values from it.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.io.Serializable;

/**
 * 组织申请/邀请通知的内容
 */
public class ApplyEntry implements Serializable {

    private int ack;
    private int joinType;
    private String logoId;
    private String nickName;
    private String orgId;
    private String orgName;
    private int status;
    /**
     * Kept as a String, unlike the long times of the other entities in this package, so callers
     * compare or parse it themselves.
     */
    private String timeStamp;
    private int type;
    private int userId;
    /**
     * Stored apart from userId; setting one never changes the other.
     */
    private int procUserId;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProcUserId() {
        return procUserId;
    }

    public void setProcUserId(int procUserId) {
        this.procUserId = procUserId;
    }
}
