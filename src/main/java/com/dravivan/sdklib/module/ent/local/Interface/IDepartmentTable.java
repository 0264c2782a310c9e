package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;

import java.util.List;

/**
 * 部门接口
 */
public interface IDepartmentTable extends IBaseTable{
    /**
     * Department rows are scoped by ENTERPRISE_ID, and clearDepartments and deleteDepartment need
     * that id.
     */
    String TABLE_NAME = "DepartmentTable";
    /**
     * 部门编号
     */
    String DEPARTMENT_ID = "DEPARTMENT_ID";
    /**
     * The index numbers here start at 1, not 0.
     */
    int DEPARTMENT_ID_INDEX = 1;
    /**
     * 企业编号
     */
    String ENTERPRISE_ID = "ENTERPRISE_ID";
    /**
     * 部门名称
     */
    String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    int DEPARTMENT_NAME_INDEX = 2;

    /**
     * 插入部门信息集合
     * @param departmentList
     * @param enterpriseId
     */
    void insertDepartments(List<DepartmentEntity> departmentList,String enterpriseId);
    /**
     * 单独插入部门信息
     * @param departmentEntity
     * @param enterpriseId
     */
    void insertDepartment(DepartmentEntity departmentEntity,String enterpriseId);

    /**
     * 查询已连接企业部门信息
     * @param entityList
     * @param enterpriseId
     */
    void queryDepartments(List<DepartmentEntity> entityList,String enterpriseId);

    /**
     * 删除已连接企业部门下所有部门信息
     * @param enterpriseId
     */
    void clearDepartments(String enterpriseId);

    /**
     * 删除已连接企业部门
     * @param enterpriseId
     * @param departmentId
     */
    void deleteDepartment(String enterpriseId,String departmentId);
}
