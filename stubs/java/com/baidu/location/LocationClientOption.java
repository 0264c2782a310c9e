/* Plain stand-in for the Baidu location SDK: the options of a request; only kept. */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String addrType;
    String coorType;
    boolean disableCache;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
