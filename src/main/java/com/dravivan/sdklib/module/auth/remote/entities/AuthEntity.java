/*
 * Holds one auth record as plain mutable fields with getters and setters and no logic of its own.
 * It carries three upgrade fields (info, flag and URL) plus an iid, a device id and servierTime.
 * Nothing checks or links the fields: callers fill them through the setters and read them back
 * through the getters.
 */
package com.dravivan.sdklib.module.auth.remote.entities;

public class AuthEntity {

    private String upgradeInfo;
    private int isUpgrade;
    private String upgradeUrl;

    private int iid;
    private String deviceId;
    private long servierTime;

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getServierTime() {
        return servierTime;
    }

    public void setServierTime(long servierTime) {
        this.servierTime = servierTime;
    }

    @Override
    public String toString() {
        // Prints only iid, deviceId and servierTime. The three upgrade fields never appear in the
        // log text, so a change meant to trace upgrade data must add them here.
        return "AuthEntity{" +
                "iid=" + iid +
                ", deviceId='" + deviceId + '\'' +
                ", servierTime=" + servierTime +
                '}';
    }
}
