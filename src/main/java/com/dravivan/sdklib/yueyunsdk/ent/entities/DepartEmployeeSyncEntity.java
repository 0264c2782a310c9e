/*
 * Holds the department and enterprise ids plus a long syncTime for a department-employee sync;
 * syncTime reads 0 until set. Its entold subclass is the type reqDepartEmployeeSync takes.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class DepartEmployeeSyncEntity {
    private String departmentId;
    private String enterpriseId;
    private long syncTime;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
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
