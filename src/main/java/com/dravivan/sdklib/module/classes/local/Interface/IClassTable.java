/*
 * Storage contract for the class table. A FIELD_COUNT of 3 matches the columns ID, CLASS_ROLE and
 * CLASS_CREATE_TIME at indexes 0 to 2.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IClassTable extends IBaseTable {
    String TABLE_NAME = "ClassTable";
    int FIELD_COUNT = 3;
    String ID = "ID";
    int ID_INDEX = 0;

    String CLASS_ROLE = "CLASS_ROLE";
    int CLASS_ROLE_INDEX = 1;

    String CLASS_CREATE_TIME = "CLASS_CREATE_TIME";
    int CLASS_CREATE_TIME_INDEX = 2;


    void insertAll(List<ClassEntity> entities);

    /**
     * Unlike insertAll, this overload and the one taking raw values accept a SQLiteDatabase handle
     * from the caller.
     */
    void insertOne(ClassEntity entity, SQLiteDatabase db);


    /**
     * Returns nothing, so results can only reach the caller through the list argument;
     * queryPublishClass works the same way.
     */
    void queryMyClass(List<ClassEntity> entities);


    ClassEntity queryOne(int classId);


    void queryPublishClass(List<ClassEntity> entities);

    void deleteAll();

    void deleteOne(int classId);

    void insertOne(int classId, int roleType, long createTime, SQLiteDatabase db);

    boolean exist(int classId);
}
