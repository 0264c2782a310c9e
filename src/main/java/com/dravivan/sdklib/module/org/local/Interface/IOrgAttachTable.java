/*
 * Declares a local table of org attachment records keyed by a share id. Each row holds the file
 * id, type, duration, name, upload status, and picture width and height. Attachments are inserted
 * and deleted per share id, and read into a caller's list or into one caller-supplied FileParam.
 * They are updated either by attachment id (status) or by share id plus file name.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface IOrgAttachTable extends IBaseTable {


    public static final String TABLE_NAME = "OrgAttachTable";

    /**
     * Constants with the SHARE_ prefix map to column names without it, so SHARE_ATTACH_ID names
     * the ATTACH_ID column.
     */
    public static final String SHARE_ATTACH_ID = "ATTACH_ID";
    public static final String ORG_ID = "ORG_ID";
    public static final String SHARE_ATTACH_FILE_ID = "ATTACH_FILE_ID";
    public static final String SHARE_ATTACH_FILE_TYPE = "ATTACH_FILE_TYPE";
    public static final String SHARE_ATTACH_FILE_DURATION = "ATTACH_FILE_DURATION";
    public static final String ACTIVE_ATTACH_FILE_NAME = "ACTIVE_ATTACH_FILE_NAME";
    public static final String FILE_UPDATE_STATUS = "FILE_UPDATE_STATUS";
    public static final String PIC_W = "PIcW";
    public static final String PIC_H = "picH";


    public static final int SHARE_ATTACH_ID_INDEX  = 0;
    public static final int ORG_ID_INDEX  = SHARE_ATTACH_ID_INDEX + 1;
    public static final int SHARE_ATTACH_FILE_ID_INDEX = ORG_ID_INDEX + 1;
    public static final int SHARE_ATTACH_FILE_TYPE_INDEX = SHARE_ATTACH_FILE_ID_INDEX + 1;
    public static final int SHARE_ATTACH_FILE_DURATION_INDEX = SHARE_ATTACH_FILE_TYPE_INDEX + 1;
    public static final int ACTIVE_ATTACH_FILE_NAME_INDEX = SHARE_ATTACH_FILE_DURATION_INDEX + 1;
    public static final int FILE_UPDATE_STATUS_INDEX = ACTIVE_ATTACH_FILE_NAME_INDEX + 1;
    public static final int PIC_W_INDEX = FILE_UPDATE_STATUS_INDEX + 1;
    /**
     * Picture height is at index 8, the last of nine columns.
     */
    public static final int FPIC_H_INDEX = PIC_W_INDEX + 1;

    public void insertAttachs(String sharedId, List<FileParam> files);

    public void delAttachByShareId(String sharedId);

    public void queryAttachs(String shareId, List<FileParam> files);

    /**
     * Has no return value; the caller passes the FileParam meant to receive the row.
     */
    public void queryAttachById(String attachID, FileParam file);

    public void updateAttachStausById(String attachId,int status);

    public void updateAttachByName(String sharedId, String fileName, String pid);

}
