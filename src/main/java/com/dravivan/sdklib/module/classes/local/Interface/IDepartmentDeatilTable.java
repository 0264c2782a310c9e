/*
 * Storage contract for department details. A FIELD_COUNT of 3 matches DEPARTMENT_ID,
 * DEPARTMENT_NAME and GROUP_ID at indexes 0 to 2, with single and bulk inserts of
 * NewDepartmentEntity and a delete of every row.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;

import java.util.List;

public interface IDepartmentDeatilTable extends IBaseTable{
    String TABLE_NAME = "DepartmentDeatilTable";
    int FIELD_COUNT = 3;

    String DEPARTMENT_ID = "DEPARTMENT_ID";
    int DEPARTMENT_ID_INDEX = 0;
    
    String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    int DEPARTMENT_NAME_INDEX = 1;
    
    String GROUP_ID = "GROUP_ID";
    int GROUP_ID_INDEX = 2;

    void insertOne(NewDepartmentEntity entity);

    void insertAll(List<NewDepartmentEntity> departmentIDEntities);

    void deleteAll();
}
