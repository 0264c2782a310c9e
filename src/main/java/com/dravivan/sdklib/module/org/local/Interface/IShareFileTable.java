/*
 * Declares the cache of shared files: eight columns for server file ID, local name, folder ID,
 * type, status code, local path, content type and download ID. The methods insert one file or
 * many, and look rows up by file ID, by folder or by real ID. They update status by an initial or
 * a real file ID, set a file's name and status, update a file's real ID from its ShareFile, list
 * files per folder, and delete by file ID or by local path.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;

import java.util.List;

public interface IShareFileTable extends IBaseTable {

    String TABLE_NAME = "ShareFileTable";

    /**文件服务器ID*/
    String FILE_ID = "FILE_ID";
    int FILE_ID_INDEX = 0;

    /**文件名称*/
    String FILE_LOCALE_NAME = "FILE_LOCALE_NAME";
    int FILE_LOCALE_NAME_INDEX = 1;

    /**文件夹ID*/
    String DIR_ID = "DIR_ID";
    int DIR_ID_INDEX = 2;

    /**文件类型*/
    String TYPE = "TYPE";
    int TYPE_INDEX = 3;

    /**状态码*/
    String STATUS = "STATUS";
    int STATUS_INDEX = 4;

    /**本地路径*/
    String LOCAL_PATH = "LOCAL_PATH";
    int LOCAL_PATH_INDEX = 5;

    /**文件内容类型*/
    String FILE_TYPE = "FILE_TYPE";
    int FILE_TYPE_INDEX = 6;

    /**文件下载ID*/
    String FILE_DOWNLOAD_ID = "FILE_DOWNLOAD_ID";
    int FILE_DOWNLOAD_ID_INDEX = 7;

    //查询文件信息
    void queryInfoByFileId(String fileid, ShareFile shareFile);

    //根据目录ID查询
    void queryLocalFilesByDir(String dirid, List<ShareFile> result);

    //更新上传文件缓存内容状态码
    void updateStatusByInitId(String initFileId, int status);

    //更新上传文件缓存内容状态码
    void updateStatusByRealId(String realFileId, int status);

    //更新上传文件缓存内容的Url
    void updateShareFileUrl(String realFileId, String filename, int status);

    void queryUpFailureFileListByDir(String dirid, List<ShareFile> result);

    /**
     * One of two delete methods: this one takes a file ID string, while delShareFileByLocalPath
     * takes an absolute path string.
     */
    void deleteShareFile(String fileId);

    /**
     * insertShareFile writes a single ShareFile; insertShareFiles below takes a whole list.
     */
    void insertShareFile(ShareFile remoteFile);

    void delShareFileByLocalPath(String absolutePath);

    void insertShareFiles(List<ShareFile> fileList);

    /**
     * Takes the whole ShareFile rather than separate ID strings, unlike the status and URL updates
     * above.
     */
    void updateShareFileRealId(ShareFile shareFile);

    String queryPathByRealId(String downloadId);
}
