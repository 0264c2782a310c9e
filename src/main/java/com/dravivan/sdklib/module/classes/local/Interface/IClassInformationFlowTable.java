/*
 * Storage contract for the class information flow table. Its three columns each pair a name with
 * an index from 0 to 2 in declaration order.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;

import java.util.List;

public interface IClassInformationFlowTable extends IBaseTable{
    String TABLE_NAME = "ClassInformationFlowTable";
    String ID = "ID";
    int ID_INDEX = 0;
    String INFO_TYPE = "INFO_TYPE";
    int INFO_TYPE_INDEX = 1;
    String TIMESTAMP ="TIMESTAMP";
    int TIMESTAMP_INDEX =2;

    void insertOne(String id, ClassInfoType classInfoType,long timestamp);

    void deleteOne(String id, ClassInfoType classInfoType);

    List<ClassInfoEntity> queryInfoFlow(long timestamp);

    /**
     * Existence is tested by an int class id, while inserts and deletes take a String id plus an
     * info type.
     */
    boolean exist(int classId);
}
