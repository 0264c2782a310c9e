/*
 * Holds a string of enterprise ids with a float latitude and longitude. enterpriseIds is one
 * String, so several ids must be packed into it in whatever form the receiver parses.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class LoginPostEntity {
    private String enterpriseIds;
    private float latitude;
    private float longitude;

    public String getEnterpriseIds() {
        return enterpriseIds;
    }

    public void setEnterpriseIds(String enterpriseIds) {
        this.enterpriseIds = enterpriseIds;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
