/*
 * Contract for a twelve-column table of class circle posts, indices 0 to 11, holding content,
 * files, likes, a detail flag and a text file with its downloaded text. Posts are inserted one at
 * a time or as a list and read back by ID. The detail and text-string columns each have their own
 * update method. Likes are either replaced as a whole list of user IDs per post or grown by one
 * user ID at a time.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;

import java.util.List;

public interface IClassCircleTable extends IBaseTable {

    String JSON_KEY_FILE_ID = "fileId";
    String JSON_KEY_FILE_TYPE = "fileType";

    String TABLE_NAME = "ClassCircleTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String PUBLISHER = "PUBLISHER";
    int PUBLISHER_INDEX = 1;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 2;

    String CONTENT = "CONTENT";
    int CONTENT_INDEX = 3;

    String FILES = "FILES";
    int FILES_INDEX = 4;

    String LIKES = "LIKES";
    int LIKES_INDEX = 5;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 6;

    String CONTENT_DETAIL_FLAG = "CONTENT_DETAIL_FLAG";
    int CONTENT_DETAIL_FLAG_INDEX = 7;

    String TXT_FILE_ID = "TXT_FILE_ID";
    int TXT_FILE_ID_INDEX = 8;

    String CONTENT_DETAIL = "CONTENT_DETAIL";
    int CONTENT_DETAIL_INDEX = 9;

    String IS_TXT_DOWNLOAD = "IS_TXT_DOWNLOAD";
    int IS_TXT_DOWNLOAD_INDEX = 10;

    String TXT_STRING = "TXT_STRING";
    int TXT_STRING_INDEX = 11;

    void insertList(List<ClassCircleEntity> entityList);

    void insertOne(ClassCircleEntity entity);

    void updateCircleDetail(String ID, String detailString);

    void updateCircleTxtString(String ID, String txtString);

    ClassCircleEntity queryOne(String ID);

    void syncCircleLikes(String circleID, List<Integer> likes);

    void addOneLike(String circleID, int uid);
}
