/*
 * Declares the contract for a local table of affiche detail rows with fourteen columns, each named
 * by a string constant and placed by a zero-based _INDEX constant from 0 to 13. Implementations
 * insert AfficheEntity rows one at a time or as a list and look one up by ID. Per row they update
 * the read flag, the downloaded text string and the detail string. deleteOne takes an explicit
 * SQLiteDatabase, so callers can run it on a database they already hold, such as inside a
 * transaction.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IAfficheDetailTable extends IBaseTable {

    /**
     * Same fileId and fileType key pair that the album and circle table contracts declare.
     */
    String JSON_KEY_FILE_ID = "fileId";
    String JSON_KEY_FILE_TYPE = "fileType";

    String TABLE_NAME = "AfficheDetailTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String AFFICHE_PUBLISHER = "AFFICHE_PUBLISHER";
    int AFFICHE_PUBLISHER_INDEX = 1;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 2;

    String AFFICHE_CONTENT = "AFFICHE_CONTENT";
    int AFFICHE_CONTENT_INDEX = 3;

    String AFFICHE_TXT_FILE_ID = "AFFICHE_TXT_FILE_ID";
    int AFFICHE_TXT_FILE_ID_INDEX = 4;

    String AFFICHE_FILES = "AFFICHE_FILES";
    int AFFICHE_FILES_INDEX = 5;

    String AFFICHE_READ = "AFFICHE_READ";
    int AFFICHE_READ_INDEX = 6;

    String AFFICHE_TIMESTAMP = "AFFICHE_TIMESTAMP";
    int AFFICHE_TIMESTAMP_INDEX = 7;

    String HAS_DETAIL = "HAS_DETAIL";
    int HAS_DETAIL_INDEX = 8;

    String AFFICHE_CONTENT_DETAIL = "AFFICHE_CONTENT_DETAIL";
    int AFFICHE_CONTENT_DETAIL_INDEX = 9;

    String IS_TXT_DOWNLOAD = "IS_TXT_DOWNLOAD";
    int IS_TXT_DOWNLOAD_INDEX = 10;

    String TXT_STRING = "TXT_STRING";
    int TXT_STRING_INDEX = 11;

    String ACCESSORY_ID = "ACCESSORY_ID";
    int ACCESSORY_ID_INDEX = 12;

    String ACCESSORY_SUFFIX = "ACCESSORY_SUFFIX";
    int ACCESSORY_SUFFIX_INDEX = 13;

    /**
     * Matches the fourteen indices 0 to 13 above, and must be raised whenever a column is added.
     */
    int FIELD_COUNT = 14;

    void insertOne(AfficheEntity entity);

    void insertAll(List<AfficheEntity> entityList);

    ClassInfoEntity queryOne(String ID);

    void updateAfficheTxtString(String ID, String txtString);

    void updateRead(String afficheID);

    void updateAfficheDetail(String ID, String detailString);

    void deleteOne(final String afficheID, SQLiteDatabase database);
}
