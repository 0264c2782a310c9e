/*
 * Declares the contract for the circle attachment table: column names, each paired with an index
 * constant numbered 0 to 8, and operations to insert, query, update and delete attachment rows by
 * attachment id or share id. Several methods take a WCDB SQLiteDatabase, so the caller passes in
 * the handle to use, while the rest take none. The list query methods fill a List<FileParam>
 * supplied by the caller instead of returning one, so the caller allocates that list.
 */
package com.dravivan.sdklib.module.circle.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * 圈子附件表，发布的圈子中的附件信息（图片或语言），回应评论中的（评论）附件
 */
public interface ICircleAttachTable extends IBaseTable {

    String TABLE_NAME = "CircleAttachTable";

    /**
     * The index constants run from 0 to 8 in declaration order with no gaps. A new column should
     * take the next number, 9, so that the existing positions stay unchanged.
     */
    String SHARE_ATTACH_ID = "ATTACH_ID";
    int SHARE_ATTACH_ID_INDEX = 0;
    String SHARE_SHARE_ID = "SHARE_ID";
    int SHARE_SHARE_ID_INDEX = 1;
    String SHARE_ATTACH_FILE_ID = "ATTACH_FILE_ID";
    int SHARE_ATTACH_FILE_ID_INDEX = 2;
    String SHARE_ATTACH_FILE_TYPE = "ATTACH_FILE_TYPE";
    int SHARE_ATTACH_FILE_TYPE_INDEX = 3;
    String SHARE_ATTACH_FILE_DURATION = "ATTACH_FILE_DURATION";
    int SHARE_ATTACH_FILE_DURATION_INDEX = 4;
    String ACTIVE_ATTACH_FILE_NAME = "ACTIVE_ATTACH_FILE_NAME";
    int ACTIVE_ATTACH_FILE_NAME_INDEX = 5;

    String FILE_UPDATE_STATUS = "FILE_UPDATE_STATUS";
    int FILE_UPDATE_STATUS_INDEX = 6;

    String PIC_W = "PIcW";
    int PIC_W_INDEX = 7;
    /**
     * This column is paired with FPIC_H_INDEX, value 8, not with a constant named PIC_H_INDEX.
     */
    String PIC_H = "picH";
    int FPIC_H_INDEX = 8;

    /**
     * 更新附件文件名
     * @param id
     * @param oldName
     * @param newName
     */
    void updateAttachByName(String id , String oldName ,String newName);

    /**
     * 添加图片或语音附件
     * @param shareId
     * @param files
     * @param flag
     */
    void insertAttachs(SQLiteDatabase db, String shareId, List<FileParam> files, int flag);

    /**
     * 查询分享的所有资源附件
     * @param shareId
     * @param files
     * @param isTemper
     */
    void queryAttachs(SQLiteDatabase db, String shareId, List<FileParam> files, boolean isTemper);

    /**
     * Unlike the other overload, this one takes no database handle and no output list, only the
     * entity.
     */
    void queryAttachs(CircleEntity circleEntity);

    /**
     * 查询分享中特定资源类型的附件
     * @param shareId
     * @param files
     * @param type 附件类型
     * @param index
     */
    boolean queryTypeAttachs(String shareId, List<FileParam> files, int type, int index);

    void queryAllAttachs(List<FileParam> files);

    FileParam queryAttachById(String attachId);

    void delAttachByShares(SQLiteDatabase db);

    void delAttachByShareId(SQLiteDatabase db, String shareId);

    void updateAttachStausById(String attachId, int status);

    void updateEntryId(SQLiteDatabase db, String attachId, String attachUrl);

    String queryShareId(String attachId);

}
