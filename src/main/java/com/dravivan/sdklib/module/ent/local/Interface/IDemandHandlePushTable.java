package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;

import java.util.List;

/**
 * 我审批的需求
 */
public interface IDemandHandlePushTable extends IBaseTable{
    /**
     * This table holds demands the current user handles, and rows are scoped per enterprise
     * through ENTERPRISE_ID.
     */
    String TABLE_NAME_DEMAND = "DemandHandlePushTable";

    /**
     *  ID,
     *  处理结果,
     *  处理时间,
     *  申请人,
     *  申请内容,
     *  处理人,
     *  需求类型,
     *  申请时间,
     */
    //需求ID
    String DEMAND_ID = "DEMAND_ID";
    /**
     * The indexes from 0 to 9 are read positions, so adding a column means adding it at the
     * matching position in the row layout.
     */
    int DEMAND_ID_INDEX = 0;

    //处理结果
    String DEMAND_HANDLE_RESULT = "DEMAND_HANDLE_RESULT";
    int DEMAND_HANDLE_RESULT_INDEX = 1;

    //处理时间
    String DEMAND_HANDLE_TIME = "DEMAND_HANDLE_TIME";
    int DEMAND_HANDLE_TIME_INDEX = 2;

    //申请人
    String DEMAND_ORIGINATOR = "DEMAND_ORIGINATOR";
    int DEMAND_ORIGINATOR_INDEX = 3;

    //申请内容
    String DEMAND_CONTENT = "DEMAND_CONTENT";
    int DEMAND_CONTENT_INDEX = 4;

    /**
     * The handler column is written through updateHandlerId as an int id.
     */
    String DEMAND_HANDLER	= "DEMAND_HANDLER";
    int DEMAND_HANDLER_INDEX = 5;

    //需求类型
    String DEMAND_TYPE = "DEMAND_TYPE";
    int DEMAND_TYPE_INDEX = 6;

    //申请时间
    String LAUNCH_TIME = "LAUNCH_TIME";
    int LAUNCH_TIME_INDEX = 7;

    //是否初次已读
    String DEMAND_IS_READ_ID = "DEMAND_IS_READ";
    /**
     * The read flag is an int and feeds queryNotReadCount for each enterprise.
     */
    int DEMAND_IS_READ_ID_INDEX = 8;

    //企业ID
    String ENTERPRISE_ID = "ENTERPRISE_ID";
    /**
     * ENTERPRISE_ID is last in the column order, and queryILaunched and queryNotReadCount filter
     * on it.
     */
    int ENTERPRISE_ID_INDEX = 9;

    /****************************************************************************/

    /**
     * 查询我审批的需求
     * @param demandList
     * @param handleType
     */
    void queryILaunched(List<DemandHandlePushEntry> demandList, int handleType ,String enterId);

    /**
     * 插入我审批的需求
     * @param demand
     */
    void insertToILaunched(DemandHandlePushEntry demand);

    /**
     * 根据ID判断是否存在
     * @param demandId
     * @return
     */
    boolean exist(String demandId);

    /**
     * 根据DemandId删除需求
     * @param demandId
     */
    void delDemandById(String demandId);

    /**
     * 根据Demand更新时间
     * @param demandId
     * @param time
     */
    void updateDemandTime(String demandId, long time);

    /**
     * 根据Demand更新内容
     * @param demandId
     * @param desc
     */
    void updateDesc(String demandId, String desc);

    /**
     * 根据Demand更新申请人
     * @param demandId
     * @param originator
     */
    void updateOriginator(String demandId, int originator);

    /**
     * 更新处理人
     * @param demandId
     * @param handlerId
     */
    void updateHandlerId(String demandId, int handlerId);

    /**
     * 根据Demand更新需求类型
     * @param demandId
     * @param demandType
     */
    void updateDemandType(String demandId, int demandType);

    /**
     * 按申请时间更新
     * @param demandId
     * @param launchTime
     */
    void updateLaunchTime(String demandId, long launchTime);

    /**
     * 按处理结果更新
     * @param demandId
     * @param handleResult
     */
    void updateHandleResult(String demandId, int handleResult);

    /**
     *  是否已读
     * @param demandId
     * @param isRead
     */
    void updateIsRead(String demandId, int isRead);

    /**
     * 更新申请内容
     * @param demandId
     * @param content
     */
    void updateContent(String demandId, String content);

    /**
     * 清空所有审批的需求
     */
    void clearData();

    /**
     * 清空所有未审批的需求
     */
    void clearUnhandledData();

    /**
     * is read count
     * @param enterId
     * @return
     */
    int queryNotReadCount(String enterId);
}
