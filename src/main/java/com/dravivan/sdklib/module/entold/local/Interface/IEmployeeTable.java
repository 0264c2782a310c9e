/*
 * Declares the local employee table, whose rows tie a user to an enterprise and a department, with
 * zero-based indices for the ID, enterprise and department columns. Every operation except
 * updateEmployees is scoped by enterprise ID, and most also by department ID. clearEmployees has
 * one form for a whole enterprise and one for a single department.
 */
package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

/**
 * 成员信息表，关联部门表的部门ID
 */
public interface IEmployeeTable extends IBaseTable {

    String TABLE_NAME = "EmployeeTable";

    String IID = "IID";

    int IID_INDEX = 0;

    String ENTERPRISE_ID = "ENTERPRISE_ID";

    int ENTERPRISE_ID_INDEX = 1;

    String DEPARTMENT_ID = "DEPARTMENT_ID";

    int DEPARTMENT_ID_INDEX = 2;

    void insertEmployees(List<UserEntity> employees, String enterpriseId, String departmentId);

    void queryEmployees(List<UserEntity> employees, String enterpriseId, String departmentId);

    List<Integer> queryNotFullEmployees(String enterpriseId);

    void updateEmployees(List<UserEntity> employees);

    void clearEmployees(String enterpriseId);

    void clearEmployees(String enterpriseId, String departmentId);

    void clearAndInsertEmployees(List<UserEntity> employees, String enterpriseId, String departmentId);

    void deleteEmployee(int iid, String enterpriseId, String departmentId);
}
