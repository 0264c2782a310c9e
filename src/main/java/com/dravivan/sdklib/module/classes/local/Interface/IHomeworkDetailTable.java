/*
 * Storage contract for homework details, with eight columns indexed 0 to 7 covering publisher,
 * subject, content, files, read state, timestamp and class. It offers bulk and single inserts, a
 * lookup by String id, a read update and deletion.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IHomeworkDetailTable extends IBaseTable {
    String TABLE_NAME = "HomeworkDetailTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String HOMEWORK_PUBLISHER = "HOMEWORK_PUBLISHER";
    int HOMEWORK_PUBLISHER_INDEX = 1;

    String HOMEWORK_SUBJECT = "HOMEWORK_SUBJECT";
    int HOMEWORK_SUBJECT_INDEX = 2;

    String HOMEWORK_CONTENT = "HOMEWORK_CONTENT";
    int HOMEWORK_CONTENT_INDEX = 3;

    String HOMEWORK_FILES = "HOMEWORK_FILES";
    int HOMEWORK_FILES_INDEX = 4;

    String HOMEWORK_READ = "HOMEWORK_READ";
    int HOMEWORK_READ_INDEX = 5;

    String HOMEWORK_TIMESTAMP = "HOMEWORK_TIMESTAMP";
    int HOMEWORK_TIMESTAMP_INDEX = 6;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 7;

    /**
     * Key names for file entries, declared next to HOMEWORK_FILES; IGrowingAlbumTable holds the
     * same two strings.
     */
    String JSON_KEY_FILE_ID = "fileId";
    String JSON_KEY_FILE_TYPE = "fileType";

    void insertAll(List<HomeWorkEntity> homeWorkEntitiies);

    ClassInfoEntity queryOne(String id);

    void insertOne(HomeWorkEntity entity);

    /**
     * Only this delete takes a SQLiteDatabase, so the caller supplies the handle it runs against.
     */
    void deleteOne(String id, SQLiteDatabase sdb);

    void updateRead(String id);
}
