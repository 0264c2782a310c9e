package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;

import java.util.List;

/**
 * Table of pushed demands for approval; shares column names with DemandHandlePushTable but is a
 * distinct table.
 */
public interface IDemandPushTable extends IBaseTable {

    String TABLE_NAME_DEMAND = "DemandPushTable";

    String ENTERPRISE_ID = "ENTERPRISE_ID"; //企业

    /**
     * Indexes are not in declaration order: DEMAND_ID is 0 and ENTERPRISE_ID is 1, matching column
     * positions rather than field order.
     */
    int ENTERPRISE_ID_INDEX = 1;

    String DEMAND_ID = "DEMAND_ID"; // 需求ID

    int DEMAND_ID_INDEX = 0;

    String DEMAND_TYPE = "DEMAND_TYPE"; // 需求类型

    int DEMAND_TYPE_INDEX = 2;

    String CONTENT_DESC = "CONTENT_DESC"; // 内容描述

    int CONTENT_DESC_INDEX = 3;

    String ORIGINATOR = "ORIGINATOR"; // 需求发起人ID

    int ORIGINATOR_INDEX = 4;

    /**
     * Column name is spelled LUNCH_TIME and must be used as is in SQL.
     */
    String LUNCH_TIME = "LUNCH_TIME"; // 上报时间

    int LUNCH_TIME_INDEX = 5;

    String DEMAND_HANDLE_RESULT = "DEMAND_HANDLE_RESULT"; // 需求处理状态；

    int DEMAND_HANDLE_RESULT_INDEX = 6;

    String DEMAND_HANDLER_ID = "DEMAND_HANDLER_ID"; // 处理人

    int DEMAND_HANDLER_ID_INDEX = 7;

    String DEMAND_IS_READ_ID = "DEMAND_IS_READ"; // 是否已读

    int DEMAND_IS_READ_ID_INDEX = 8;

    /**
     * 根据需求ID，返回我审批的需求
     *
     * @param demandId 需求ID
     * @return 我审批的需求
     */
    DemandPushEntry queryMyApprovedById(String demandId);

    /**
     * 根据入参demandId验证是否存在于表中
     *
     * @param demandId
     * @return
     */
    boolean exist(String demandId);

    /**
     * 根据条件筛选需求
     *
     * @param demandEntries 返回结果集
     * @param enterpriseId
     * @param demandType    需求类型
     * @param handleResult  需求处理状态
     * @param originator    需求发起人
     * @param isRead        是否已读
     * @param handlerId     处理人
     */
    void queryByConditions(List<DemandPushEntry> demandEntries,
                           String enterpriseId,
                           int demandType,
                           int handleResult,
                           int originator,
                           int isRead,
                           String handlerId
    );

    /**
     * 查询我审批的需求
     *
     * @param demandEntries
     * @param enterpriseId
     * @param demandType
     */
    void queryMyApproved(List<DemandPushEntry> demandEntries,
                         String enterpriseId,
                         int demandType);

    /**
     * 查询enterpriseId对应企业未处理需求数
     *
     * @param enterpriseId
     */
    int queryNotHandleCount(String enterpriseId);

    /**
     * 查询enterpriseId对应企业未读需求数
     *
     * @param enterpriseId
     */
    int queryNotReadCount(String enterpriseId);

    /**
     * 按状态查询用户ID
     *
     * @param ids 用户ID结果集
     */
    void queryUserIdsByStatus(List<Integer> ids, int demandType, String enterpriseId);


    /**
     * 添加我审批的需求
     *
     * @param entries
     */
    void insertToMyApproved(DemandPushEntry entries);

    /**
     * 根据需求ID删除指定需求
     *
     * @param demandId 需求ID
     */
    void delDemandById(String demandId);

    /**
     * 清除未审批的需求数据
     */
    void clearUnapprovedData();

    /**
     * 清除全部数据
     */
    void clearData();

    /**
     * 更新指定需求ID的内容
     *
     * @param demandId 需求ID
     * @param content  更新内容
     */
    void updateContent(String demandId, String content);

    /**
     * 更新指定需求ID的处理状态
     *
     * @param demandId      需求ID
     * @param handleContent 处理状态
     */
    void updateHandleResult(String demandId, int handleContent);

    /**
     * 更改需求读取状态
     *
     * @param demandId 需求ID
     */
    void updateIsRead(String demandId);

    /**
     * Returns attachments for the given demand as a new list, unlike the fill-a-list queries
     * above.
     */
    List<FileParam> queryDemandAttaths(String demandId);

    int queryIsReadById(String demandId);
}
