/*
 * Storage contract for growing album entries, with seven columns indexed 0 to 6 and a stored table
 * name that keeps the leading I. It offers list and single inserts and a lookup of one entry by
 * String id.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;

import java.util.List;

public interface IGrowingAlbumTable extends IBaseTable {
    String TABLE_NAME = "IGrowingAlbumTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String STUDENT_ID = "STUDENT_ID";
    int STUDENT_ID_INDEX = 1;

    String CONTENT = "CONTENT";
    int CONTENT_INDEX = 2;

    String PUBLISHER = "PUBLISHER";
    int PUBLISHER_INDEX = 3;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 4;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 5;

    String FILES = "FILES";
    int FILES_INDEX = 6;

    /**
     * Key names for the file entries, declared next to the FILES column; IHomeworkDetailTable
     * declares the same two strings.
     */
    String JSON_KEY_FILE_ID = "fileId";
    String JSON_KEY_FILE_TYPE = "fileType";


    GrowingAlbumEntity queryOne(String id);

    void insertList(List<GrowingAlbumEntity> growingAlbumEntities);

    void insertOne(GrowingAlbumEntity growingAlbumEntity);
}
