/*
 * Contract for a seven-column table of class albums, indices 0 to 6, covering album rows and their
 * picture lists. Albums are inserted and read by ID or by class, with downward paging from a
 * timestamp. It also gives single-field reads of the name and cover, a cover update, and deletion
 * of every album of a class. Pictures are added to or synced for an album through generic methods
 * that take any FileParam subtype, and queryAlbumFiles returns them as AlbumPicEntity items.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface IClassAlbumTable extends IBaseTable {

    String JSON_KEY_FILE_ID = "fileId";
    String JSON_KEY_FILE_TYPE = "fileType";

    String TABLE_NAME = "ClassAlbumTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String PUBLISHER = "PUBLISHER";
    int PUBLISHER_INDEX = 1;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 2;

    String TITLE = "TITLE";
    int TITLE_INDEX = 3;

    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 4;

    String FILES = "FILES";
    int FILES_INDEX = 5;

    String COVER = "COVER";
    int COVER_INDEX = 6;

    void insertList(List<ClassAlbumEntity> classAlbumEntities);

    void insertOne(ClassAlbumEntity classAlbumEntity);

    String queryName(String albumID);

    List<ClassAlbumEntity> loadAlbumListDown(int classID, long timeStamp);

    String queryCover(String albumID);

    <T extends FileParam> void addAlbumPics(String albumID, List<T> fileIds);

    void updateCover(String albumID, String cover);

    void deleteForClassID(int classID);

    ClassAlbumEntity queryOne(String albumID);

    < T extends FileParam> void syncAlbumPics(int classId, String albumId, List<T> fileParams);

    List<ClassAlbumEntity> queryClassAlbums(int classID);

    List<AlbumPicEntity> queryAlbumFiles(String albumId);

}
