/*
 * Extends VersionInfo with key, paIp and paPort string fields, and can copy its inherited upgrade
 * fields into a separate VersionInfo object.
 */
package com.dravivan.sdklib.module.auth.remote.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;

public class ValidateRspEntity extends VersionInfo {

    private String key;
    private String paIp;
    private String paPort;

    /**
     * Builds a new VersionInfo from four inherited values: upgrade indicator, URL, description and
     * user id. The result carries none of key, paIp or paPort. The method is package-private, so
     * only code in this package can call it.
     */
    VersionInfo versionInfo(){
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setUpgradeIndicator(this.getUpgradeIndicator());
        versionInfo.setUpgradeUrl(this.getUpgradeUrl());
        versionInfo.setUpgradeDesc(this.getUpgradeDesc());
        versionInfo.setUserId(this.getUserId());
        return versionInfo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPaIp() {
        return paIp;
    }

    public void setPaIp(String paIp) {
        this.paIp = paIp;
    }

    public String getPaPort() {
        return paPort;
    }

    public void setPaPort(String paPort) {
        this.paPort = paPort;
    }
}
