/*
 * Storage contract for student info. A FIELD_COUNT of 4 matches its four columns at indexes 0 to
 * 3.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IStudentInfoTable extends IBaseTable {
    String TABLE_NAME = "StudentInfoTable";

    int FIELD_COUNT = 4;
    
    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 0;
    
    String IN_CLASS_NAME = "IN_CLASS_NAME";
     int IN_CLASS_NAME_INDEX = 1;

    String CLASS_CREATE_TIME = "CLASS_CREATE_TIME";
    int CLASS_CREATE_TIME_INDEX = 2;

    String STUDENT_ID = "STUDENT_ID";
    int STUDENT_ID_INDEX = 3;

    void insertAll(List<StudentEntity> entity);

    void insertOne(StudentEntity entity, SQLiteDatabase db);
    /**
     * queryAll returns a list for a class id, while queryOne returns a single StudentEntity for
     * the same key; deleteOne needs both the class id and the student id.
     */
    List<StudentEntity> queryAll(int classId);

    StudentEntity queryOne(int classId);

    void deleteOne(int classId, int studentId);
}
