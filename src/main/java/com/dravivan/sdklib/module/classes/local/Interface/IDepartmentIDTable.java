/*
 * Storage contract for department ids. A FIELD_COUNT of 4 matches its four columns at indexes 0 to
 * 3.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;

import java.util.List;

public interface IDepartmentIDTable extends IBaseTable{
    String TABLE_NAME = "DepartmentIDTable";
    int FIELD_COUNT = 4;

    String DEPARTMENT_ID = "DEPARTMENT_ID";
    int DEPARTMENT_ID_INDEX = 0;
    
    String ROLE = "ROLE";
    int ROLE_INDEX = 1;

    String CREATE_TIME ="CREATE_TIME";
    int CREATE_TIME_INDEX = 2;
    
    String DEPARTMENT_TYPE = "DEPARTMENT_TYPE";
    int DEPARTMENT_TYPE_INDEX = 3;

    /**
     * Stores the same NewDepartmentEntity type as IDepartmentDeatilTable and, unlike that table,
     * can read the rows back through queryDepartmentList.
     */
    void insertOne(NewDepartmentEntity entity);

    void insertAll(List<NewDepartmentEntity> departmentIDEntities);

    List<NewDepartmentEntity> queryDepartmentList();

    void deleteAll();
}
