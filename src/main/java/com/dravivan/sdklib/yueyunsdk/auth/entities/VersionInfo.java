/*
 * Mutable result of a version check. It holds an upgrade indicator code, a download address, a
 * description, the server's main and sub version strings, and a user id. Nothing here compares
 * versions: the versions stay strings, and callers decide what to do from upgradeIndicator.
 */
package com.dravivan.sdklib.yueyunsdk.auth.entities;

/**
 * 版本检查结果：升级标识、地址、说明和服务器上的主、二级版本号。
 */
public class VersionInfo {
    /**
     * An int code. This class defines no meaning for particular values.
     */
    private int upgradeIndicator;
    private String upgradeUrl;
    private String upgradeDesc;
    /**
     * Kept as a String, so comparing versions is up to the caller; a plain string comparison would
     * rank "10" below "9".
     */
    private String mainVer;
    private String subVer;
    private int userId;

    public int getUpgradeIndicator() {
        return upgradeIndicator;
    }

    public void setUpgradeIndicator(int upgradeIndicator) {
        this.upgradeIndicator = upgradeIndicator;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getMainVer() {
        return mainVer;
    }

    public void setMainVer(String mainVer) {
        this.mainVer = mainVer;
    }

    public String getSubVer() {
        return subVer;
    }

    public void setSubVer(String subVer) {
        this.subVer = subVer;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
