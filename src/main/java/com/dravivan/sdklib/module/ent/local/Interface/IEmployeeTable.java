package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

/**
 * 员工接口
 */
public interface IEmployeeTable extends IBaseTable{
    /**
     * Employee rows are keyed by user, enterprise and department together, so one user can appear
     * once for each department.
     */
    String TABLE_NAME = "EmployeeTable";

    /**
     * 用户id
     */
    String IID = "IID";
    /**
     * The indexes 0 to 2 give the read position of each column.
     */
    int IID_INDEX = 0;

    /**
     * 企业id
     */
    String ENTERPRISE_ID = "ENTERPRISE_ID";
    int ENTERPRISE_ID_INDEX = 1;
    /**
     * 部门id
     */
    String DEPARTMENT_ID = "DEPARTMENT_ID";
    /**
     * Queries and deletes by department also need the enterprise id, because department ids are
     * only matched together with it.
     */
    int DEPARTMENT_ID_INDEX = 2;

    /**
     * 插入员工集合
     * @param employeeList
     * @param enterpriseId
     * @param departmentId
     */
    void insertEmployees(List<UserEntity> employeeList,String enterpriseId, String departmentId);
    /**
     * 清空后插入员工集合
     * @param employeeList
     * @param enterpriseId
     * @param departmentId
     */
    void clearAndInsertEmployees(List<UserEntity> employeeList,String enterpriseId, String departmentId);

    /**
     * 查询部门下员工
     * @param entityList
     * @param enterpriseId
     * @param departmentId
     */
    void queryEmployees(List<UserEntity> entityList,String enterpriseId, String departmentId);



    /**
     * 删除公司部门下的所有员工
     * @param enterpriseId
     * @param departmentId
     */
    void clearEmployees(String enterpriseId, String departmentId);
    /**
     * 删除公司下的所有员工
     * @param enterpriseId
     */
    void clearEmployees(String enterpriseId);
    /**
     * 删除部门下的员工
     * @param iId
     * @param enterpriseId
     * @param departmentId
     */
    void deleteEmployee(int iId,String enterpriseId, String departmentId);

    /**
     * 更新员工族
     * @param entityList
     */

    void updateEmployees(List<UserEntity> entityList);

    /**
     * 查询信息不全的用户
     * @param enterpriseId
     * @return
     */
    List<Integer> queryNotFullEmployees(String enterpriseId);
}
