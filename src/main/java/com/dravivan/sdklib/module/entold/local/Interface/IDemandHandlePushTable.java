package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;

import java.util.List;

/**
 * 需求-处理通知表
 */
public interface IDemandHandlePushTable extends IBaseTable {

    String TABLE_NAME_DEMAND = "DemandHandlePushTable";

    String DEMAND_ID = "DEMAND_ID"; // 需求ID

    /**
     * Index constants give cursor column positions 0 to 9 and must match the column order used at
     * creation.
     */
    int DEMAND_ID_INDEX = 0;

    String DEMAND_HANDLE_RESULT = "DEMAND_HANDLE_RESULT"; // 需求处理状态

    int DEMAND_HANDLE_RESULT_INDEX = 1;

    String DEMAND_HANDLE_TIME = "DEMAND_HANDLE_TIME";

    int DEMAND_HANDLE_TIME_INDEX = 2;

    String DEMAND_ORIGINATOR = "DEMAND_ORIGINATOR"; // 需求发起人

    int DEMAND_ORIGINATOR_INDEX = 3;

    String DEMAND_CONTENT = "DEMAND_CONTENT"; // 需求内容

    int DEMAND_CONTENT_INDEX = 4;

    String DEMAND_HANDLER = "DEMAND_HANDLER"; // 需求处理人

    int DEMAND_HANDLER_INDEX = 5;

    String DEMAND_TYPE = "DEMAND_TYPE"; // 需求类型

    int DEMAND_TYPE_INDEX = 6;

    String LAUNCH_TIME = "LAUNCH_TIME"; // 需求发起时间

    int LAUNCH_TIME_INDEX = 7;

    /**
     * The Java name ends in _ID but the stored column is DEMAND_IS_READ.
     */
    String DEMAND_IS_READ_ID = "DEMAND_IS_READ"; // 需求是否已读

    int DEMAND_IS_READ_ID_INDEX = 8;

    String ENTERPRISE_ID = "ENTERPRISE_ID"; // 企业ID

    int ENTERPRISE_ID_INDEX = 9;

    /**
     * 查找我发起的需求
     *
     * @param demandEntries 查找结果集合
     * @param enterpriseId  企业ID
     */
    void queryILaunched(List<DemandHandlePushEntry> demandEntries, int max, String enterpriseId);

    /**
     * 是否存在需求ID
     *
     * @param demandId 需求ID
     */
    boolean exist(String demandId);

    /**
     * 查询enterpriseId对应企业未读需求数
     *
     * @param enterpriseId
     */
    int queryNotReadCount(String enterpriseId);

    /**
     * 添加我发起的需求
     *
     * @param demandEntries 需求
     */
    void insertToILaunched(DemandHandlePushEntry demandEntries);

    /**
     * 清除未处理的需求数据
     */
    void clearUnhandledData();

    /**
     * 清除数据
     */
    void clearData();

    /**
     * 删除指定需求ID
     *
     * @param demandId
     */
    void delDemandById(String demandId);

    /**
     * 根据需求ID更新需求处理内容
     *
     * @param demandId       需求ID
     * @param handlerContent 需求处理内容
     */
    void updateContent(String demandId, String handlerContent);

    /**
     * 更新需求表的需求处理状态
     *
     * @param demandId      需求ID
     * @param handleContent 需求处理状态结果
     */
    void updateHandleResult(String demandId, int handleContent);

    /**
     * 更新需求表的需求时间
     *
     * @param demandId
     * @param handleContent
     */
    void updateDemandTime(String demandId, long handleContent);


    /**
     * 更新需求表的需求类型
     *
     * @param demandId      需求ID
     * @param handleContent 需求类型
     */
    void updateDemandType(String demandId, int handleContent);

    /**
     * 更新需求表的需求发起人
     *
     * @param demandId      需求ID
     * @param handleContent 需求发起人
     */
    void updateOriginator(String demandId, int handleContent);

    /**
     * 更新需求表的需求处理人
     *
     * @param demandId      需求ID
     * @param handleContent 需求处理人
     */
    void updateHandlerId(String demandId, int handleContent);

    /**
     * 更新需求表的需求内容
     *
     * @param demandId      需求ID
     * @param handleContent 需求内容
     */
    void updateDesc(String demandId, String handleContent);

    /**
     * 更新需求表的需求发起时间
     *
     * @param demandId      需求ID
     * @param handleContent 需求发起时间
     */
    void updateLaunchTime(String demandId, long handleContent);

    /**
     * 更改需求读取状态
     *
     * @param demandId 需求ID
     */
    void updateIsRead(String demandId, int is_read);
}
