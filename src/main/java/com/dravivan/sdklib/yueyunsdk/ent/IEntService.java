/*
 * Declares the enterprise service as a contract with no logic of its own. Every request method
 * takes an INotifyCallBack and returns void, so its outcome can only reach the caller through that
 * callback. Many query methods return nothing and instead fill a list the caller creates and
 * passes in, so the caller owns the list and reads it after the call. A few return their data
 * directly: queryDemandAttathsById, queryEnterprisesByIds and queryFrequentContacts. The interface
 * also takes on everything declared in IBaseService.
 */
package com.dravivan.sdklib.yueyunsdk.ent;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.ent.entities.NameIdPair;

import java.util.List;

/**
 * 企业模块的服务接口: requests report through the INotifyCallBack they are given, query methods read the local tables.
 */
public interface IEntService extends IBaseService {

    String getEnterpriseId(int productId);

    void reqGetEntInfos(INotifyCallBack notifyCallBack);

    void reqGetEntUserInfo(int userId, INotifyCallBack notifyCallBack);

    void reqReplyLeaveMessage(String messageId, String replyContent, INotifyCallBack notifyCallBack);

    void reqSearchUserInfo(String searchType, String keyString, INotifyCallBack notifyCallBack);

    void reqAttendanceSummary(AttendanceSummaryEntry summaryEntry, INotifyCallBack callBack);

    void reqAttendanceClassify(AttendanceClassifyEntry classifyEntry, INotifyCallBack callBack);

    void reqAttendanceHistory(AttendanceHistoryEntry historyEntry, INotifyCallBack callBack);

    void reqAttendancePunch(AttendancePunchEntry punchEntry, INotifyCallBack callBack);

    void reqAttendanceTheDay(AttendanceTheDayEntry dayEntry, INotifyCallBack callBack);

    void reqDemand(DemandEntry entry, INotifyCallBack callBack);

    void reqDemandHandle(DemandHandleEntry entry, INotifyCallBack callBack);

    void reqDemandUnhandleBatch(List<String> list, INotifyCallBack callBack);

    /**
     * Results are added to the caller's list. The type, concat, status, page, size and keyword
     * filters all arrive as separate arguments, and this signature puts no range on page or size.
     */
    void queryByConditions(List<DemandPushEntry> list, String type, int concat, int status, int page, int size, String keyword);

    /**
     * Fills the given list with NameIdPair entries for one status within the enterprise id
     * enterId.
     */
    void queryUserNamesByStatus(List<NameIdPair> list, int status, String enterId);

    void reqSign(String enterPriseId, String signType, String signId, INotifyCallBack callBack);

    void reqGetSignList(String enterPriseId, String signTime, int page, INotifyCallBack callBack);

    void delDemandById(String id);

    /**
     * Unlike the list-filling queries, this one returns a new list of attachments for the given
     * id.
     */
    List<FileParam> queryDemandAttathsById(String id);

    void queryMyApproved(List<DemandPushEntry> list, String enterPriseId, int size);

    void updateIsRead(String demandId);

    /**
     * An overload that takes the read value explicitly. The one-argument form above receives no
     * value, so what it stores is up to the implementation.
     */
    void updateIsRead(String demandId, int isRead);

    void delDemandPushById(String id);

    void queryILaunched(List<DemandHandlePushEntry> list, int status, String enterPriseId);

    /**
     * Fills the list with UserEntity rows; di is passed through as given, next to the enterprise
     * id.
     */
    void queryEmployees(List<UserEntity> list, String di, String enterPriseId);

    void queryDepartments(List<DepartmentEntity> list, String enterPriseId);

    void queryEnterprises(List<EntInfo> list);

    int queryNotReadCount(String enterPriseId);

    /**
     * Returns a fresh list for the given ids, where queryEnterprises above fills a list the caller
     * supplies.
     */
    List<EntInfo> queryEnterprisesByIds(List<String> enterIds);

    int queryEnterpriseCount();

    /**
     * The boolean result comes back alongside the list it fills, so a caller has both to read.
     */
    boolean queryLeaveMessages(List<LeaveMessage> list, int type);

    void updateMessageStatus(int status, String replyContent, String messageId);

    int queryHandleNotReadCount(String enterPriseId);

    int queryUnHandledMessageCount();

    List<EntUserInfo> queryFrequentContacts();

    /**
     * The single-entry counterpart of queryFrequentContacts, looked up by an int uid.
     */
    EntUserInfo queryFrequentContact(int uid);
}
