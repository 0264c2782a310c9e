package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;

import java.util.List;

/**
 * 待处理需求数据
 */
public interface IDemandPushTable extends IBaseTable{
    /**
     * This table holds pending demands for the current user, who is the handler.
     */
    String TABLE_NAME_DEMAND = "DemandPushTable";


    //需求ID
    String DEMAND_ID = "DEMAND_ID";
    /**
     * The indexes from 0 to 8 give the column order used when reading rows, and they must stay in
     * step with the table layout.
     */
    int DEMAND_ID_INDEX = 0;
    //企业ID
    String ENTERPRISE_ID = "ENTERPRISE_ID";
    int ENTERPRISE_ID_INDEX = 1;
    //需求类型
    String DEMAND_TYPE = "DEMAND_TYPE";
    int DEMAND_TYPE_INDEX = 2;
    //需求内容
    String CONTENT_DESC = "CONTENT_DESC";
    int CONTENT_DESC_INDEX = 3;
    //需求申请人
    String ORIGINATOR = "ORIGINATOR";
    int ORIGINATOR_INDEX = 4;
    //需求申请时间
    String LUNCH_TIME = "LUNCH_TIME";
    /**
     * The column name is spelled LUNCH_TIME here, while the other demand table uses LAUNCH_TIME,
     * so keep each name as it stands when writing SQL.
     */
    int LUNCH_TIME_INDEX = 5;
    //需求处理状态
    String DEMAND_HANDLE_RESULT = "DEMAND_HANDLE_RESULT";
    int DEMAND_HANDLE_RESULT_INDEX = 6;
    //需求审批人（自己）
    String DEMAND_HANDLER_ID = "DEMAND_HANDLER_ID";
    /**
     * The handler is an int in the row, but queryByConditions takes handlerId as a String.
     */
    int DEMAND_HANDLER_ID_INDEX = 7;
    //是否已读状态
    String DEMAND_IS_READ_ID = "DEMAND_IS_READ";
    /**
     * updateIsRead takes only the id, so it can only set the row to the read state and cannot
     * clear it.
     */
    int DEMAND_IS_READ_ID_INDEX = 8;

    /****************************************************************************/
    /**
     * 查询待审批的需求
     * @param demandList
     */
    void queryMyApproved(List<DemandPushEntry> demandList,String enterId,int demandType);

    /**
     * 根据DemanId 查询待处理需求
     * @param demandId
     * @return
     */
    DemandPushEntry queryMyApprovedById(String demandId);

    /**
     * 根据不同条件查询待处理需求
     * @param demandList
     * @param enterId
     * @param originator
     * @param demandType
     * @param isRead
     * @param demandHandleResult
     * @param handlerId
     */
    void queryByConditions(List<DemandPushEntry> demandList, String enterId, int originator, int demandType, int isRead, int demandHandleResult, String handlerId);


    /**
     * 插入待审批的需求
     * @param demand
     */
    void insertToMyApproved(DemandPushEntry demand);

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
     * 更新待处理需求内容
     * @param demand
     */
    void updateContent(String demandId, String demand);

    /**
     * 更新需求状态
     * @param demandId
     * @param demandHandleResult
     */
    void updateHandleResult(String demandId, int demandHandleResult);

    /**
     * 更新是否已读状态
     * @param demandId
     */
    void updateIsRead(String demandId);

    /**
     * 清空所有待审批的需求
     */
    void clearData();

    /**
     * 清空所有未审批的需求
     */
    void clearUnapprovedData();

    /**
     * 根据状态查询需求
     * @param demandHandleResult
     * @param enterId
     */
    void queryUserIdsByStatus(List<Integer> userList, int demandHandleResult, String enterId);

    /**
     * 根据ID查询附件列表
     * @param demandId
     * @return
     */
    List<FileParam> queryDemandAttaths(String demandId);

    /**
     * 根据ID查询是否读过
     * @param demandId
     * @return
     */
    int queryIsReadById(String demandId);

    /**
     * 查询企业未读消息
     * @param enterId
     * @return
     */
    int queryNotReadCount(String enterId);

    /**
     * 查询企业未处理需求数量
     * @param enterId
     * @return
     */
    int queryNotHandleCount(String enterId);
}
