/*
 * Declares the local table that links attachment files to a demand: a table name, five column
 * names each paired with a zero-based column index, and operations to insert, read, test and
 * delete a demand's attachments. queryAttachs returns nothing and instead fills a list the caller
 * passes in, so the caller owns that list.
 */
package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface IDemandAttachTable extends IBaseTable {

    String TABLE_NAME_ATTACH = "DemandAttachTable";

    String DEMAND_ATTACH_ID = "ATTACH_ID"; // 附件ID

    int DEMAND_ATTACH_ID_INDEX = 0;

    String DEMAND_ID = "DEMAND_ID"; // 需求ID

    int DEMAND_ID_INDEX = 1;

    String DEMAND_ATTACH_FILE_ID = "ATTACH_FILE_ID"; // 文件ID

    int DEMAND_ATTACH_FILE_ID_INDEX = 2;

    String DEMAND_ATTACH_FILE_TYPE = "ATTACH_FILE_TYPE"; // 文件类型

    int DEMAND_ATTACH_FILE_TYPE_INDEX = 3;

    String DEMAND_ATTACH_FILE_DURATION = "ATTACH_FILE_DURATION"; // 文件时长

    /**
     * Duration is the last of the five columns, so the indices run from 0 to 4 with no gaps.
     */
    int DEMAND_ATTACH_FILE_DURATION_INDEX = 4;

    /**
     * 添加需求的附件
     *
     * @param fileParams 需求附件
     */
    void insertAttachs(String demandId, List<FileParam> fileParams);

    /**
     * 根据需求查找对应附件
     *
     * @param fileParams 需求附件
     */
    void queryAttachs(String demandId, List<FileParam> fileParams);

    /**
     * 根据需求查找对应的需求是否存在指定类型的附件
     *
     * @param fileParams 需求附件
     */
    boolean queryTypeAttachs(String demandId, List<FileParam> fileParams, int min, int max);

    /**
     * 根据需求ID删除对应附件
     */
    void delAttachByDemandId(String demandId);

    /**
     * 删除全部附件
     */
    void delAllAttachs();
}
