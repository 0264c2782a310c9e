/*
 * Plain data holder for one enterprise: an id, a name, an int department sync time, an int
 * enterprise manager value and a latitude/longitude pair. Each field has a getter and setter that
 * store and return the value with no checks. EnterprisePostEntity carries a list of these.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class EnterpriseEntity {
    /**
     * The int fields start at 0 and the String fields start at null until a setter runs.
     */
    private int departmentSyncTime;
    private String enterpriseId;
    private int enterpriseManager;
    private String enterpriseName;
    /**
     * Stored as float, which keeps about seven significant decimal digits, so a longitude with
     * three integer digits keeps only about four decimal places.
     */
    private float latitude;
    private float longitude;

    public int getDepartmentSyncTime() {
        return departmentSyncTime;
    }

    public void setDepartmentSyncTime(int departmentSyncTime) {
        this.departmentSyncTime = departmentSyncTime;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public int getEnterpriseManager() {
        return enterpriseManager;
    }

    public void setEnterpriseManager(int enterpriseManager) {
        this.enterpriseManager = enterpriseManager;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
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
