/*
 * Turns enterprise-module calls into requests and local queries as a lazily created singleton.
 * Each request method builds a JSON body with EntPackage and passes it to the inherited commonSend
 * under a cid. Where an entry, list, id or page is given, that is passed along too. EntProcess
 * later routes the reply by that same cid. Query and update methods go straight to the
 * EntTableManager tables. Frequent-contact lookups try MemoryCacheManager first and fall back to
 * the table. Per-product enterprise ids come from the EntServiceShare singleton.
 */
package com.dravivan.sdklib.module.ent.service;

import android.text.TextUtils;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.module.ent.local.EntTableManager;
import com.dravivan.sdklib.module.ent.remote.EntPackage;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.ent.IEntService;
import com.dravivan.sdklib.yueyunsdk.ent.constant.EntDefine;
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
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业模块的业务具体实现类
 */
final class EntService extends BaseService implements EntDefine, IEntService {
    /**
     * Module id 51 is the same mid that the one-argument getReqParam stamps on requests.
     */
    @Override
    public int getServiceId() {
        return 51;
    }

    @Override
    public EntServiceShare getServiceShare() {
        return EntServiceShare.getInstance();
    }

    @Override
    public String getEnterpriseId(int productId) {
        return getServiceShare().getEnterpriseId(productId);
    }

    /**
     * The field is volatile, so the double-checked getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile EntService instance;

    private EntService() {
    }

    public static EntService getInstance() {
        if (instance == null) {
            synchronized (EntService.class) {
                if (instance == null) {
                    instance = new EntService();
                }
            }
        }
        return instance;
    }

    /**
     * Cid 2 replies are dispatched by EntProcess to handleGetEntInfos.
     */
    private void reqGetEntInfos(int productId, INotifyCallBack notifyCallBack) {
        String body = EntPackage.makeGetEntInfosBody(productId);
        commonSend(2, body, notifyCallBack);
    }

    @Override
    public void reqGetEntInfos(INotifyCallBack notifyCallBack) {
        // PRODUCT_ID is a string config value parsed on every call; a non-numeric value throws
        // NumberFormatException before anything is sent.
        reqGetEntInfos(Integer.parseInt(YueyunConfigs.PRODUCT_ID), notifyCallBack);
    }

    @Override
    public void reqGetEntUserInfo(int userId, INotifyCallBack notifyCallBack) {
        // The public entry always uses cookie 0.
        reqGetEntUserInfo(0, userId, notifyCallBack);
    }

    //获取用户信息
    private void reqGetEntUserInfo(int cookie, int userId, INotifyCallBack callBack) {
        String body = EntPackage.makeGetEntUserInfosBody(cookie, userId);
        // This uses cid 2, the same as reqGetEntInfos, so both replies reach handleGetEntInfos in
        // EntProcess.
        commonSend(2, body, callBack);
    }

    /**
     * 批量查询用户基本信息，列表为空时直接通知界面
     *
     * @param userIds
     */
    void batchQueryInfo(List<Integer> userIds) {
        // userIds must not be null. An empty list sends no request and instead raises the fixed
        // notify id at once, so listeners still get a signal. A non-empty list goes to the friend
        // service's batch query with no callback.
        if (userIds.isEmpty()) {
            notifyUI(855638272);
            return;
        }
        //使用friend中的接口
        FriendManager.getService().reqUserBasicInfoBatch(userIds, null);
    }

    @Deprecated
    private void batchQueryInfoImpl(List<Integer> userIds, boolean isPush) {

    }

    @Override
    public void reqReplyLeaveMessage(String messageId, String replyContent,
                                     INotifyCallBack notifyCallBack) {
        String body = EntPackage.getReplyLvMsgBody(messageId, replyContent);
        // The LeaveMessage carrying the id and the reply is handed to commonSend beside the body;
        // the reply arrives under cid 6 at handleReplyLeaveMessage.
        LeaveMessage lvMessage = new LeaveMessage();
        lvMessage.setMessageId(messageId);
        lvMessage.setReplyContent(replyContent);
        commonSend(6, body, lvMessage, notifyCallBack);
    }

    //搜索获取用户信息
    @Override
    public void reqSearchUserInfo(String searchType, String keyString,
                                  INotifyCallBack notifyCallBack) {
        // PRODUCT_ID is passed here as the raw string, unlike reqGetEntInfos, which parses it to
        // an int; the reply comes back under cid 22 at handleSearchUserInfo.
        String body = EntPackage.buildSearchUserInfoBody(YueyunConfigs.PRODUCT_ID, searchType,
                keyString);
        commonSend(22, body, notifyCallBack);
    }


    /**
     * Builds a request header for module 51 with ack type 255; the two-argument overload below
     * lets the caller choose the mid.
     */
    private ReqParam getReqParam(int cid) {
        ReqParam req = new ReqParam();
        req.setMid(51);
        req.setCid(cid);
        req.setAckType(255);
        return req;
    }

    private ReqParam getReqParam(int mid, int cid) {
        ReqParam req = new ReqParam();
        req.setMid(mid);
        req.setCid(cid);
        req.setAckType(255);
        return req;
    }

    /**
     * Builds an acknowledgement for a received message. It echoes the message's mid, cid and full
     * message-id bytes, uses ack type 0 and an empty param string, and sends it asynchronously.
     */
    @Deprecated
    private void ackMessage(RspParam param, int flag) {
        ReqParam req = new ReqParam();
        req.setMid(param.getMid());
        req.setCid(param.getCid());
        req.setMsgIdFullBytes(param.getMsgIdFullBytes());
        YLog.d("ackSeq" + param.getMsgId());
        req.setAckType(0);
        StringBuffer json = new StringBuffer();
        req.setParam(json.toString());
        asyncRequest(req);
    }

    //考勤接口实现

    @Override
    public void reqAttendanceSummary(AttendanceSummaryEntry summaryEntry, INotifyCallBack callBack) {
        //构建请求体
        String reqJson = EntPackage.getSummaryBody(summaryEntry.getEnterPriseId(),
                summaryEntry.getUserId(), summaryEntry.getYearAndMonth(), summaryEntry.getPage());
        // Under cid 10 the reply is handled by handleGetAttendanceSummary; the entry travels with
        // the request.
        commonSend(10, reqJson, summaryEntry, callBack);
    }

    @Override
    public void reqAttendanceClassify(AttendanceClassifyEntry classifyEntry, INotifyCallBack callBack) {
        //构建请求体
        String reqJson = EntPackage.getClassifyBody(classifyEntry.getEnterPriseId(),
                classifyEntry.getUserId(), classifyEntry.getYearAndMonth(), classifyEntry.getType());
        // Cid 11 maps to handleGetAttendanceClassified in EntProcess.
        commonSend(11, reqJson, classifyEntry, callBack);
    }

    @Override
    public void reqAttendanceHistory(AttendanceHistoryEntry historyEntry, INotifyCallBack callBack) {
        //构建请求体
        String reqJson = EntPackage.getHistoryBody(historyEntry.getEnterPriseId(),
                historyEntry.getUserId(), historyEntry.getYearAndMonth(), historyEntry.getDay(), historyEntry.getPage());
        // Cid 9 maps to handleGetHistoryAttendance.
        commonSend(9, reqJson, historyEntry, callBack);
    }

    @Override
    public void reqAttendancePunch(AttendancePunchEntry punchEntry, INotifyCallBack callBack) {
        //构建请求体
        String reqJson = EntPackage.getPunchBody(punchEntry.getEnterPriseId(),
                punchEntry.getPunchType(), punchEntry.getLongitude(), punchEntry.getLatitude(), punchEntry.getDeviceId());
        // Cid 7 maps to handleAttendancePunch; location and device id are in the body.
        commonSend(7, reqJson, punchEntry, callBack);
    }

    @Override
    public void reqAttendanceTheDay(AttendanceTheDayEntry dayEntry, INotifyCallBack callBack) {
        //构建请求体
        String reqJson = EntPackage.getTheDayBody(dayEntry.getEnterPriseId(),
                dayEntry.getUserId(), dayEntry.getPage());
        // Cid 8 maps to handleGetTheAttendance.
        commonSend(8, reqJson, dayEntry, callBack);
    }

    //审批功能

    @Override
    public void reqDemand(DemandEntry entry, INotifyCallBack callBack) {
        //构建请求体
        String reqJson = EntPackage.getDemandBody(entry.getEnterPriseId(),
                entry.getType(), entry.getDesc(), entry.getHandler(),
                entry.getAttaths());
        // Cid 12 maps to handleGetSubmitApplication.
        commonSend(12, reqJson, entry, callBack);
    }

    @Override
    public void reqDemandHandle(DemandHandleEntry entry, INotifyCallBack callBack) {
        String reqJson = EntPackage.getDemandHandleBody(entry.getEnterPriseId(),
                entry.getHandleId(), entry.getHandleResult());
        // Cid 15 maps to handleProcessApplication.
        commonSend(15, reqJson, entry, callBack);
    }

    //批量请求未处理的审批
    @Override
    public void reqDemandUnhandleBatch(List<String> list, INotifyCallBack callBack) {
        String reqJson = EntPackage.getDemandUnhandleBatchBody(list);
        // Cid 18 maps to handleGetPendingApplicationBatch; the id list itself is passed as the
        // extra argument.
        commonSend(18, reqJson, list, callBack);
    }

    @Override
    public void queryByConditions(List<DemandPushEntry> list, String type, int concat, int status,
                                  int page, int size, String keyword) {
        // Fills the caller's list in place from the demand push table, filtered by type, contact,
        // status and keyword, and paged by page and size.
        EntTableManager.getDemandPushTable().queryByConditions(list, type, concat, status, page,
                size, keyword);
    }

    @Override
    public void queryUserNamesByStatus(List<NameIdPair> list, int status, String enterId) {
        // The ids are collected first, and the caller's list is cleared only afterwards.
        List<Integer> userIds = new ArrayList<>();
        EntTableManager.getDemandPushTable().queryUserIdsByStatus(userIds, status, enterId);
        list.clear();
        // One pair is made per id, in the order the table returned them, and each name comes from
        // the friend service's nick lookup. For example, ids [7, 9] leave exactly two pairs in the
        // list, whatever it held before.
        for (int i = 0; i < userIds.size(); i++) {
            NameIdPair pair = new NameIdPair();
            pair.setUserId(userIds.get(i));
            pair.setName(FriendManager.getService().getUserNick(userIds.get(i)));
            list.add(pair);
        }
    }

    @Override
    public void reqSign(String enterPriseId, String signType, String signId,
                        INotifyCallBack callBack) {
        String reqJson = EntPackage.getSignBody(enterPriseId, signType, signId);
        // Cid 19 maps to handleSign, and the signId is the extra argument.
        commonSend(19, reqJson, signId, callBack);
    }

    @Override
    public void reqGetSignList(String enterPriseId, String signTime, int page,
                               INotifyCallBack callBack) {
        String reqJson = EntPackage.getSignListBody(enterPriseId, signTime, page);
        // TextUtils.isEmpty is true for null or "". An enterprise id such as "e1" sends cid 21,
        // which reaches handleGetTheSign. Null or "" sends cid 20, which reaches
        // handleGetHistorySign. The body is built from the same value in both cases, and the page
        // travels as the extra argument.
        if (!TextUtils.isEmpty(enterPriseId)) {
            commonSend(21, reqJson, page, callBack);
        } else {
            commonSend(20, reqJson, page, callBack);
        }
    }

    @Override
    public void delDemandById(String id) {
        EntTableManager.getDemandPushTable().delDemandById(id);
    }

    @Override
    public List<FileParam> queryDemandAttathsById(String id) {
        return EntTableManager.getDemandPushTable().queryDemandAttaths(id);
    }

    @Override
    public void queryMyApproved(List<DemandPushEntry> list, String enterPriseId, int size) {
        EntTableManager.getDemandPushTable().queryMyApproved(list, enterPriseId, size);
    }

    /**
     * This overload works on the demand push table; the two-argument overload below writes to the
     * demand handle push table instead.
     */
    @Override
    public void updateIsRead(String demandId) {
        EntTableManager.getDemandPushTable().updateIsRead(demandId);
    }

    @Override
    public void updateIsRead(String demandId, int isRead) {
        EntTableManager.getDemandHandlePushTable().updateIsRead(demandId, 1);
    }

    @Override
    public void delDemandPushById(String id) {
        EntTableManager.getDemandHandlePushTable().delDemandById(id);
    }

    @Override
    public void queryILaunched(List<DemandHandlePushEntry> list, int status, String enterPriseId) {
        EntTableManager.getDemandHandlePushTable().queryILaunched(list, status, enterPriseId);
    }

    @Override
    public void queryEmployees(List<UserEntity> list, String di, String enterPriseId) {
        EntTableManager.getEmployeeTable().queryEmployees(list, di, enterPriseId);
    }

    @Override
    public void queryDepartments(List<DepartmentEntity> list, String enterPriseId) {
        EntTableManager.getDepartmentTable().queryDepartments(list, enterPriseId);
    }

    @Override
    public void queryEnterprises(List<EntInfo> list) {
        EntTableManager.getEnterpriseTable().queryEnterprises(list);
    }

    @Override
    public int queryNotReadCount(String enterPriseId) {
        return EntTableManager.getDemandPushTable().queryNotReadCount(enterPriseId);
    }

    @Override
    public List<EntInfo> queryEnterprisesByIds(List<String> enterIds) {
        return EntTableManager.getEnterpriseTable().queryEnterprisesByIds(enterIds);
    }

    @Override
    public int queryEnterpriseCount() {
        return EntTableManager.getEnterpriseTable().queryEnterpriseCount();
    }

    @Override
    public boolean queryLeaveMessages(List<LeaveMessage> list, int type) {
        return EntTableManager.getLeaveMessageTable().queryLeaveMessages(list, type);
    }

    @Override
    public void updateMessageStatus(int status, String replyContent, String messageId) {
        EntTableManager.getLeaveMessageTable().updateMessageStatus(status, replyContent, messageId);
    }

    @Override
    public int queryHandleNotReadCount(String enterPriseId) {
        return EntTableManager.getDemandHandlePushTable().queryNotReadCount(enterPriseId);
    }

    @Override
    public int queryUnHandledMessageCount() {
        return EntTableManager.getLeaveMessageTable().queryUnHandledMessageCount();
    }

    @Override
    public List<EntUserInfo> queryFrequentContacts() {
        // A non-null cache map wins outright: it is copied value by value in the map's iteration
        // order.
        Map<Integer, EntUserInfo> map = MemoryCacheManager.getEntUserInfoCache();
        // An empty but non-null cache returns an empty list without reading the table.
        if (map != null) {
            List<EntUserInfo> userInfoList = new ArrayList<>();
            for (Map.Entry<Integer, EntUserInfo> entry : map.entrySet()) {
                userInfoList.add(entry.getValue());
            }
            return userInfoList;
        } else {
            // Only a null cache map falls back to reading every row of the frequent-contacts
            // table.
            return EntTableManager.getFrequentContactsTable().queryAll();
        }
    }

    @Override
    public EntUserInfo queryFrequentContact(int uid) {
        // A null from the cache for this uid counts as a miss, and the frequent-contacts table row
        // is returned instead.
        EntUserInfo entUserInfo = MemoryCacheManager.getEntUserInfoCache(uid);
        if (entUserInfo != null) {
            return entUserInfo;
        } else {
            return EntTableManager.getFrequentContactsTable().queryOne(uid);
        }
    }
}
