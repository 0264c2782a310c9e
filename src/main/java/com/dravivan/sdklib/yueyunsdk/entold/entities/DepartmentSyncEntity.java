/*
 * Holds a department list for one enterprise with a long syncTime. Unlike its entold siblings, it
 * declares its own fields rather than extending the ent version.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSyncEntity {
    /**
     * Elements are the entold DepartmentEntity subclass, matching the other entold types
     * IEntService uses. The list starts empty and the getter returns the list itself.
     */
    private List<DepartmentEntity> departmentList = new ArrayList<>();
    private String enterpriseId;
    private long syncTime;

    public List<DepartmentEntity> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<DepartmentEntity> departmentList) {
        this.departmentList = departmentList;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
