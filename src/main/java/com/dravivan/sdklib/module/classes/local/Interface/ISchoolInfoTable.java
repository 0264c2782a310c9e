/*
 * Storage contract for school info, with two columns indexed 0 and 1 and a stored table name that
 * keeps the leading I.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import java.util.List;

public interface ISchoolInfoTable extends IBaseTable {
    String TABLE_NAME = "ISchoolInfoTable";
    String ID = "ID";
    int ID_INDEX = 0;

    String SCHOOL_NAME = "SCHOOL_NAME";
    int SCHOOL_NAME_INDEX = 1;

    /**
     * Inserts take a ClassEntity while queryAll yields SchoolEntity, so school rows are written
     * from class data.
     */
    void insertOne(ClassEntity entity);

    void insertAll(List<ClassEntity> entities);

    void queryAll(List<SchoolEntity> entities);
}
