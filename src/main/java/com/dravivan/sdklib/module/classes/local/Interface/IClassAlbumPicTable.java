/*
 * Contract for a five-column table of album pictures, one row per file, with album ID, timestamp,
 * file ID, publisher and file type at indices 0 to 4. Pictures are inserted as a list under one
 * album ID and paged downward from a timestamp.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;

import java.util.List;

public interface IClassAlbumPicTable extends IBaseTable {

    String TABLE_NAME = "ClassAlbumPicTable";

    String ALBUM_ID = "ALBUM_ID";
    int ALBUM_ID_INDEX = 0;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 1;

    String FILE_ID = "FILE_ID";
    int FILE_ID_IDNEX = 2;

    String PUBLISHER = "PUBLISHER";
    int PUBLISHER_INDEX = 3;

    String FILE_TYPE = "FILE_TYPE";
    int FILE_TYPE_INDEX = 4;

    void insertList(List<AlbumPicEntity> albumPicEntities, String albumID);

    List<AlbumPicEntity> loadAlbumPicListDown(String albumID, long timestamp);

}
