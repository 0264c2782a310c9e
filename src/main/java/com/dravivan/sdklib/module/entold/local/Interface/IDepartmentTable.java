/*
 * Declares the local department table. Every clear, insert, query and delete takes an enterprise
 * ID, so each operation acts on the departments of one enterprise.
 */
package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;

import java.util.List;

public interface IDepartmentTable extends IBaseTable{

    String TABLE_NAME = "DepartmentTable";

    /**
     * Only the department ID and name have index constants, and those start at 1.
     */
    String ENTERPRISE_ID = "ENTERPRISE_ID";

    String DEPARTMENT_ID = "DEPARTMENT_ID";

    int DEPARTMENT_ID_INDEX = 1;

    String DEPARTMENT_NAME = "DEPARTMENT_NAME";

    int DEPARTMENT_NAME_INDEX = 2;

    void clearDepartments(String enterpriseId);

    void insertDepartments(List<DepartmentEntity> departments, String enterpriseId);

    void insertDepartment(DepartmentEntity department, String enterpriseId);

    void queryDepartments(List<DepartmentEntity> departments, String enterpriseId);

    void deleteDepartment(String enterpriseId, String departmentId);
}
