/*
 * Declares the older enterprise service's operations. The req methods take an entity or ids
 * together with a callback. The other methods are local lookups, updates and deletes that either
 * return a value or fill a list the caller passes in. Every entity parameter uses an
 * entold.entities subclass, so a plain ent.entities object must be rebuilt as that subclass before
 * it can be passed. By extending IBaseService, implementations also carry that interface's
 * contract.
 */
package com.dravivan.sdklib.yueyunsdk.entold;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AppEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeSyncEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentSyncEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.entold.entities.NameIdPair;

import java.util.List;

/**
 * 旧版企业模块的服务接口: requests report through the INotifyCallBack they are given, query methods read the local tables.
 */
public interface IEntService extends IBaseService {

    /**
     * Maps an int user id to a String enterprise id. User and enterprise ids switch between int
     * and String across this interface, so callers must convert between them.
     */
    String getEnterpriseId(int curUserId);

    /**
     * loginPost, refreshDepartment and getDepartment take only a user id and return nothing, with
     * no callback, so their outcome can reach callers only through some other channel.
     */
    void loginPost(int curUserId);

    void refreshDepartment(int curUserId);

    void getDepartment(int curUserId);

    long queryDepartmentSyncTime(String enterId);

    void reqReplyLeaveMessage(String messageId , String replyMessage, INotifyCallBack response);

    void reqAttendanceSummary(AttendanceSummaryEntry ent, INotifyCallBack response);

    void reqAttendanceClassify(AttendanceClassifyEntry ent, INotifyCallBack response);

    void reqAttendanceHistory(AttendanceHistoryEntry ent, INotifyCallBack response);

    void reqAttendancePunch(AttendancePunchEntry ent, INotifyCallBack response);

    /**
     * Has the same signature and entry type as reqAttendancePunch; only the name separates the
     * two.
     */
    void reqAttendancePunchForTest(AttendancePunchEntry ent, INotifyCallBack response);

    void reqAttendanceTheDay(AttendanceTheDayEntry ent, INotifyCallBack response);

    void reqDemandHandle(DemandHandleEntry ent, INotifyCallBack response);

    void reqDemandUnhandleBatch(List<String> handleIds, INotifyCallBack response);

    void reqListDir(String enterpriseId, INotifyCallBack response);

    void reqListFile(String enterpriseId, String dirId, int page, INotifyCallBack response);

    void reqGetShareFileUpId(ShareFile shareFile, INotifyCallBack response);

    /**
     * Returns nothing, so results can reach the caller only through pushEntries; pass a list the
     * implementation may add to.
     */
    void queryByConditions(List<DemandPushEntry> pushEntries, String userId, int state, int demandType, int pageIndex, int unapprovedType, String demandId);

    void queryUserNamesByStatus(List<NameIdPair> pairs, int state, String curUserId);

    void reqDepartEmployeeSync(DepartEmployeeSyncEntity entity, INotifyCallBack response);

    void reqDepartmentAdd(DepartmentAddEntity entity, INotifyCallBack response);

    void reqDepartEmployeeAdd(DepartEmployeeAddEntity entity, INotifyCallBack response);

    void reqDepartmentDel(DepartmentDelEntity entity, INotifyCallBack response);

    void reqDepartEmployeeDel(DepartEmployeeDelEntity entity, INotifyCallBack response);

    void reqEnterpriseAuth(EnterpriseAuthEntity enterpriseAuthEntity, INotifyCallBack response);

    void reqEnterprisePost(INotifyCallBack response);

    void reqDepartmentSync(DepartmentSyncEntity entity, INotifyCallBack response);

    void reqSign(String userId, String userName, String address, INotifyCallBack response);

    /**
     * enterpriseId is an int here, while every other enterprise id in this interface is a String.
     */
    void reqGetSignList(String userId, String userName, int enterpriseId, INotifyCallBack response);

    void reqAppList(AppEntity appEntity, INotifyCallBack response);

    void reqDefaultOrgs(int productId, INotifyCallBack response);

    void delDemandById(String ePId);

    /**
     * Unlike the queries that fill a passed list, this one returns its list directly.
     */
    List<FileParam> queryDemandAttathsById(String entId);

    void queryMyApproved(List<DemandPushEntry> pushEntries, String userId, int type);

    /**
     * Overloaded: one form takes only the handle id and the other adds an int state. Under Java
     * overload resolution, a call with a single String always picks this form.
     */
    void updateIsRead(String handldId);

    void updateIsRead(String handldId,int state);

    void delDemandPushById(String pushId);

    void queryILaunched(List<DemandHandlePushEntry> handlePushEntries, int state, String userId);

    void queryEmployees(List<UserEntity> result,String enterpriseId,String path);

    void queryDepartments(List<DepartmentEntity> result, String enterpriseid);

    /**
     * queryEnterprises fills a passed list, queryEnterprisesByIds returns a new one, and
     * queryEnterpriseCount gives only the number.
     */
    void queryEnterprises(List<EnterpriseEntity> result);

    int queryNotReadCount(String handleer);

    List<EnterpriseEntity> queryEnterprisesByIds(List<String> enterpriseIds);

    int queryEnterpriseCount();

    /**
     * Fills messages and also returns a boolean whose meaning this declaration does not fix; read
     * the implementation before relying on it.
     */
    boolean queryLeaveMessages(List<LeaveMessage> messages, int type);

    /**
     * Argument order is status, user id, message id. Both ids are Strings, so swapping them still
     * compiles.
     */
    void updateMessageStatus(int status, String userId,String messageId);

    int queryHandleNotReadCount(String curUserId);

    int queryUnHandledMessageCount();

    void reqDelFile(ShareFile shareFile, INotifyCallBack response);

    void reqDemand(DemandEntry ent, INotifyCallBack response);

    void reqGetShareFileDownId(ShareFile shareFile, INotifyCallBack response);
}
