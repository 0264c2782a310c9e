/*
 * Contract for the class information table, whose SQL name is ClassInfoTable, with fourteen
 * columns at indices 0 to 13. Classes are keyed by an int ID, and lookups go by that ID or by the
 * string class code. Single-field reads return the class name or the group ID. queryAll fills the
 * list the caller passes in rather than returning one. deleteOne takes an explicit SQLiteDatabase
 * so it can run on a database the caller already holds.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IClassDetailTable extends IBaseTable {

    String TABLE_NAME = "ClassInfoTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String CLASS_NAME = "CLASS_NAME";
    int CLASS_NAME_INDEX = 1;

    String CREATER = "CREATER";
    int CREATER_INDEX = 2;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 3;

    String SCHOOL_ID = "SCHOOL_ID";
    int SCHOOL_ID_INDEX = 4;

    String CLASS_CODE = "CLASS_CODE";
    int CLASS_CODE_INDEX = 5;

    String YEAR = "YEAR";
    int YEAR_INDEX = 6;

    String GRADE = "GRADE";
    int GRADE_INDEX = 7;

    String VERIFY = "VERIFY";
    int VERIFY_INDEX = 8;

    String OPEN = "OPEN";
    int OPEN_INDEX = 9;

    String PORTRAIT = "PORTRAIT";
    int PORTRAIT_INDEX = 10;

    String GROUP_ID = "GROUP_ID";
    int GROUP_ID_INDEX = 11;

    String SCHOOL_NAME = "SCHOOL_NAME";
    int SCHOOL_NAME_INDEX = 12;

    String CLASS_LOGO = "CLASS_LOGO";
    int CLASS_LOGO_INDEX = 13;

    void insertOne(ClassEntity entity);

    ClassEntity queryOne(int ID);

    ClassEntity queryOneWhereClassCode(String classCode);

    void insertAll(List<ClassEntity> entityList);

    void queryAll(List<ClassEntity> classEntities);

    String queryClassName(int classID);

    boolean exist(String classCode);

    int queryClassGroupId(int classId);

    void deleteOne(final int ID, final SQLiteDatabase database);
}
