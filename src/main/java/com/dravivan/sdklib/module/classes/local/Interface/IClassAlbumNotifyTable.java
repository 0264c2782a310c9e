/*
 * Contract for a six-column table of album notifications keyed by ID, holding timestamp, a
 * FILES_JSON column, publisher, class ID and album name at indices 0 to 5. queryOne looks a row up
 * by album ID together with a timestamp and returns a ClassInfoEntity.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;

public interface IClassAlbumNotifyTable extends IBaseTable {

    String JSON_KEY_FILE_ID = "fileId";
    String JSON_KEY_FILE_TYPE = "fileType";

    String TABLE_NAME = "ClassALbumNotifyTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 1;

    String FILES_JSON = "FILES_JSON";
    int FILES_JSON_INDEX = 2;

    String PUBLISHER = "PUBLISHER";
    int PUBLISHER_INDEX = 3;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 4;

    String ALBUM_NAME = "ALBUM_NAME";
    int ALBUM_NAME_INDEX = 5;

    void insertOne(ClassAlbumInfoEntity entity);

    ClassInfoEntity queryOne(String albumID, long timeStamp);
}
