package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IContentReadTable extends IBaseTable {
    String TABLE_NAME = "IContentReadTable";
    int FIELD_COUNT = 3;

    String ID = "ID";
    int ID_INDEX = 0;

    String READ_USER_ID ="READ_USER_ID";
    int READ_USER_ID_INDEX = 1;

    String CONTENT_TYPE = "CONTENT_TYPE";
    int CONTENT_TYPE_INDEX = 2;

    void insertAll(List<ContentRead> entities);

    void insertOne(ContentRead entity);

    void insertOne(ContentRead entity, SQLiteDatabase db);

    List<ContentRead> queryContentUser(String id, int contentType);

    /**
     * Row fields come either from a ContentRead or as a raw id, user id and content type. The
     * handle-taking overloads use the SQLiteDatabase supplied by the caller.
     */
    void insertOne(String id, int userId, int contentType, SQLiteDatabase db);

    void deleteOne(String id, int userId);
}
