/*
 * Holds one department's id and name together with a list of UserEntity staff records. The list
 * starts empty and the getter returns the list itself, so users added through getStuffs change
 * this department. The entold DepartmentEntity subclass inherits all of it.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentEntity {
    private String departmentId;
    private String departmentName;
    private List<UserEntity> stuffs = new ArrayList<>();

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<UserEntity> getStuffs() {
        return stuffs;
    }

    public void setStuffs(List<UserEntity> stuffs) {
        this.stuffs = stuffs;
    }
}
