package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * 需求附件
 */
public interface IDemandAttachTable extends IBaseTable{
    /**
     * The attachment rows for one demand are keyed by DEMAND_ID, so the methods below that take a
     * demandId all work on that set of rows.
     */
    String TABLE_NAME_ATTACH = "DemandAttachTable";

    /****************************************************************************/
    //ID
    String DEMAND_ATTACH_ID = "ATTACH_ID";
    /**
     * Each *_INDEX is the position of its column in a row read from this table, so the indexes
     * must follow the column order of the table.
     */
    int DEMAND_ATTACH_ID_INDEX = 0;
    //需求ID
    String DEMAND_ID = "DEMAND_ID";
    int DEMAND_ID_INDEX = 1;
    //ATTACH_FILE_ID
    String DEMAND_ATTACH_FILE_ID = "ATTACH_FILE_ID";
    int DEMAND_ATTACH_FILE_ID_INDEX = 2;
    //ATTACH_TYPE
    String DEMAND_ATTACH_FILE_TYPE = "ATTACH_FILE_TYPE";
    int DEMAND_ATTACH_FILE_TYPE_INDEX = 3;
    //ATTACH_DURATION <只对语音文件有效>
    String DEMAND_ATTACH_FILE_DURATION = "ATTACH_FILE_DURATION";
    /**
     * The duration column is only meaningful for voice files, and other attachment types leave it
     * unused.
     */
    int DEMAND_ATTACH_FILE_DURATION_INDEX = 4;


    /**
     *  插入文件列表
     * @param demandId
     * @param demandAttaches
     */
    void insertAttachs(String demandId, List<FileParam> demandAttaches);

    /**
     * 根据demandId查询
     * @param demandId
     * @param demandAttaches
     */
    void queryAttachs(String demandId, List<FileParam> demandAttaches);

    /**
     * 根据demandId,type, subType 查询附件
     * @param demandId
     * @param demandAttaches
     * @param type
     * @param subType
     */
    boolean queryTypeAttachs(String demandId, List<FileParam> demandAttaches, int type, int subType);

    /**
     * 根据demandId删除需求
     * @param demandId
     */
    void delAttachByDemandId(String demandId);

    /**
     * 清空所有
     */
    void delAllAttachs();
}
