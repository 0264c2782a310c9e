/*
 * Contract for an eight-column table of class files, indices 0 to 7, storing the row ID with name,
 * type, class ID, timestamp, publisher, a read flag and a file ID. Rows are inserted one at a time
 * or as a list, read by ID, and marked read by ID.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;

import java.util.List;

public interface IClassFileTable extends IBaseTable {

    String TABLE_NAME = "ClassFileTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String FILE_NAME = "FILE_NAME";
    int FILE_NAME_INDEX = 1;

    String FILE_TYPE = "FILE_TYPE";
    int FILE_TYPE_INDEX = 2;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 3;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 4;

    String PUBLISHER = "PUBLISHER";
    int PUBLISHER_INDEX = 5;

    String IS_READ = "IS_READ";
    int IS_READ_INDEX = 6;

    String FILE_ID = "FILE_ID";
    int FILE_ID_INDEX = 7;

    void insertOne(ClassFileEntity entity);

    void insertList(List<ClassFileEntity> entityList);

    ClassFileEntity queryOne(String ID);

    void updateRead(String ID);

}
