/*
 * Mutable bean for one department: a numeric id and type, a display name, the group it belongs to,
 * a role code and the creation time.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class NewDepartmentEntity {
    /**
     * A long rather than an int, so large time values fit without overflow.
     */
    private long createTime;
    private int departmentID;
    private String departmentName;
    /**
     * departmentType and role are plain int codes, and any value is accepted.
     */
    private int departmentType;
    /**
     * groupID is an int like departmentID, and nothing here links the two.
     */
    private int groupID;
    private int role;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(int departmentID) {
        this.departmentID = departmentID;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getDepartmentType() {
        return departmentType;
    }

    public void setDepartmentType(int departmentType) {
        this.departmentType = departmentType;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
