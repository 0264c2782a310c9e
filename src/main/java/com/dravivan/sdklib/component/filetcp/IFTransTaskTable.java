/*
 * Names the table, its temporary name and its ten columns, and pairs each column name with the
 * position it holds in select * results. FTransTaskTable builds its SQL from these names and reads
 * cursors by these positions, so each position must match where createTable and the migration
 * place that column. Extends IBaseTable, whose createTable and updateTable the table class
 * implements.
 */
package com.dravivan.sdklib.component.filetcp;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;

public interface IFTransTaskTable extends IBaseTable {

    /**传输任务*/
    String TABLE_NAME = "FTransTaskTable";

    /**旧的传输任务*/
    String TEMP_TABLE_NAME = "TempFTransTaskTable";

    /** 文件ID */
    String FILE_ID = "FILE_ID";

    /** 文件ID索引 */
    int FILE_ID_INDEX = 0;

    /** 用户的Id */
    String USER_IID = "USER_IID";

    /** 用户ID 索引*/
    int USER_IID_INDEX = 1;

    /**文件路径*/
    String FILE_PATH = "FILE_PATH";

    /** 文件路径所在索引*/
    int FILE_PATH_INDEX = 2;

    /** 文件类型，分类 */
    String FILE_CATEGORY = "FILE_CATEGORY";

    /** 文件类型，CATEGORY 所在索引 */
    int FILE_CATEGORY_INDEX = 3;

    /** 文件类型 */
    String FILE_TYPE = "FILE_TYPE";

    /** 文件类型，FILE_TYPE所在索引 */
    int FILE_TYPE_INDEX = 4;


    /**任务的类型，上传/上传（断点传输）/下载*/
    String F_TRANS_TASK_TYPE = "F_TRANS_TASK_TYPE";

    /**任务类型的索引*/
    int F_TRANS_TASK_TYPE_INDEX = 5;


    /**任务的状态*/
    String F_TRANS_TASK_STATUS = "F_TRANS_TASK_STATUS";

    /**任务状态的索引*/
    int F_TRANS_TASK_STATUS_INDEX = 6;

    /**是否需要重命名缩略图的标志*/
    String FLAG_DOWNLOAD_THUMB_RETURN_SRC = "FLAG_DOWNLOAD_THUMB_RETURN_SRC";

    /** 是否需要重命名缩略图的索引 */
    int IS_NEED_THUMB_RENAME_INDEX = 7;

    /**
     * Stored transfer progress, read back with getInt.
     */
    String F_TRANS_PROGRESS = "F_TRANS_PROGRESS";

    /**
     * Ninth column, added by the migration after the thumb flag.
     */
    int F_TRANS_PROGRESS_INDEX = 8;

    /**
     * Upload file ID kept apart from FILE_ID and written by updateRealUploadFileId.
     */
    String REAL_UPLOAD_FILE_ID = "REAL_UPLOAD_FILE_ID";
    
    /**
     * Last position; a new column would take position 10 only if it is appended after this one.
     */
    int REAL_UPLOAD_FILE_ID_INDEX = 9;

}
