/*
 * Declares a local table of attachments tied to leave messages. Each row holds a file's id, type,
 * duration, name, upload status and picture width and height, plus a LEAVE_TYPE column. Every
 * insert, query and check takes an int type next to the file id, so one file id can carry separate
 * attachment sets per type. Column names are string constants addressed by indexes 0 to 9 in
 * declaration order. The delete overloads take a WCDB SQLiteDatabase so a caller already holding a
 * transaction can run them inside it.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ILeaveMsgAttachTable extends IBaseTable {

    public static final String TABLE_NAME = "LeaveMsgAttachTable";

    public static final String ACTIVE_ATTACH_ID = "ACTIVE_ATTACH_ID";
    /**
     * The ACTIVE_ID column sits at ACTIVE_ATTACH_NOTICE_ID_INDEX, which is position 1.
     */
    public static final String ACTIVE_ID = "ACTIVE_ID";
    public static final String ACTIVE_ATTACH_FILE_ID = "ACTIVE_ATTACH_FILE_ID";
    public static final String ACTIVE_ATTACH_FILE_TYPE = "ACTIVE_ATTACH_FILE_TYPE";
    public static final String ACTIVE_ATTACH_FILE_DURATION = "ACTIVE_ATTACH_FILE_DURATION";
    public static final String ACTIVE_ATTACH_FILE_NAME = "ACTIVE_ATTACH_FILE_NAME";
    public static final String FILE_UPDATE_STATUS = "FILE_UPDATE_STATUS";
    /**
     * The two picture columns are named in mixed case, and SQLite matches column names
     * case-insensitively.
     */
    public static final String PIC_W = "PIcW";
    public static final String PIC_H = "picH";
    public static final String LEAVE_TYPE = "LEAVE_TYPE";

    public static final int ACTIVE_ATTACH_ID_INDEX = 0;
    public static final int ACTIVE_ATTACH_NOTICE_ID_INDEX = ACTIVE_ATTACH_ID_INDEX + 1;
    public static final int ACTIVE_ATTACH_FILE_ID_INDEX = ACTIVE_ATTACH_NOTICE_ID_INDEX + 1;
    public static final int ACTIVE_ATTACH_FILE_TYPE_INDEX = ACTIVE_ATTACH_FILE_ID_INDEX + 1;
    public static final int ACTIVE_ATTACH_FILE_DURATION_INDEX = ACTIVE_ATTACH_FILE_TYPE_INDEX + 1;
    public static final int ACTIVE_ATTACH_FILE_NAME_INDEX = ACTIVE_ATTACH_FILE_DURATION_INDEX + 1;
    public static final int FILE_UPDATE_STATUS_INDEX = ACTIVE_ATTACH_FILE_NAME_INDEX + 1;
    public static final int PIC_W_INDEX = FILE_UPDATE_STATUS_INDEX + 1;
    public static final int FPIC_H_INDEX = PIC_W_INDEX + 1;
    /**
     * LEAVE_TYPE_INDEX works out to 9, the last column.
     */
    public static final int LEAVE_TYPE_INDEX = FPIC_H_INDEX + 1;

    public void insertAttachs(String fileId, List<FileParam> files, int type);

    /**
     * Has no return value and takes the caller's list as the place for the results.
     */
    public void queryAttachs(String fileId, List<FileParam> files, int type);

    public FileParam queryAttachById(String attachID, int type);

    public boolean isAttachEmpty(String fileId, int type);

    public void delAttach(SQLiteDatabase db, String fileId);

    /**
     * Same as the two-argument form, but narrowed by the same int type the insert and query
     * methods take.
     */
    public void delAttach(SQLiteDatabase db, String fileId, int type);

}
