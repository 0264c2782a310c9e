/*
 * Contract for a three-column index of class circle posts holding ID, class ID and timestamp.
 * FIELD_COUNT 3 matches indices 0 to 2. It supports downward paging by class from an offset,
 * per-class sync of an entity list, and delete by ID.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;

import java.util.List;

public interface IClassCircleIdTable extends IBaseTable {

    String TABLE_NAME = "ClassCircleIdTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 1;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 2;

    int FIELD_COUNT = 3;

    void insertOne(ClassCircleEntity entity);

    List<ClassCircleEntity> loadCircleListDown(int classID, long offset);

    void syncClassCircle(int classId, List<ClassCircleEntity> entityList);

    void delete(String ID);
}
