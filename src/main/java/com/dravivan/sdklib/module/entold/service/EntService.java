/*
 * Serves enterprise features through a request channel and a local database. Request methods build
 * a body with EntPackage and send it with a command number through asyncRequest or commonSend.
 * Query and update methods hand their work straight to tables from EntTableManager. Per-user state
 * lives in SharedPreferences reached through EntServiceShare, keyed by the user id followed by a
 * suffix. Department refresh is a chain: refreshDepartment first requests any incomplete employee
 * info through FriendManager, otherwise it calls getDepartment, which falls back to loginPost when
 * no enterprise id is stored. One instance is shared through getInstance.
 */
package com.dravivan.sdklib.module.entold.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.entold.local.EntTableManager;
import com.dravivan.sdklib.module.entold.remote.EntPackage;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.entold.IEntService;
import com.dravivan.sdklib.yueyunsdk.entold.constant.EntDefine;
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
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterprisePostEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.entold.entities.NameIdPair;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业服务
 */
final class EntService extends BaseService implements EntDefine,IEntService {


    /**
     * Log tag; in this class it is read only by ackMessage.
     */
    private static final String TAG = EntService.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed instance.
     */
    private static volatile EntService instance;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private EntService() {
    }

    /**
     * Creates the instance on first use. The outer null check skips locking once it exists, and
     * the inner check, inside the lock, stops two threads that both saw null from creating two
     * instances.
     */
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
     * Returns the preferences helper that methods below use for per-user keys and for recording
     * the user id of sent requests.
     */
    @Override
    public EntServiceShare getServiceShare() {
        return EntServiceShare.getInstance();
    }

    /**
     * Module number 33; getReqParam(int) stamps the same value as mid on each request it builds.
     */
    @Override
    public int getServiceId() {
        return 33;
    }


    /**
     * Reads the user's stored enterprise id, or an empty string if none is stored.
     */
    @Override
    public String getEnterpriseId(int curUserId){
        return getServiceShare().getEnterpriseId(curUserId);
    }

    @Override
    public void loginPost(int curUserId) {
        // Command 1 carries a login post body that takes no user-specific input.
        ReqParam reqParam = getReqParam(1);
        reqParam.setParam(EntPackage.getLoginPostBody());
        // The local clear of unapproved demands below runs whether or not this send succeeds.
        long seq = asyncRequest(reqParam);
        // -1 / -2 为请求失败
        if( seq != -1L
                && seq != -2L ) {
            // Stores the caller's user id in EntServiceShare under the returned sequence number;
            // nothing is stored when the send failed.
            getServiceShare().putParam(seq,String.valueOf(curUserId));
        }

        //清除未审核的申请
        EntTableManager.getDemandPushTable().clearUnapprovedData();
    }

    /**
     * 同步部门信息
     */
    @Override
    public void refreshDepartment(int curUserId){
        // Uses the same key as EntServiceShare.getEnterpriseId: user 1001 gives
        // "1001SHARE_SUFF_ENTERPRISE". A missing key yields an empty string, and that empty string
        // is still passed to the employee query.
        String enterId = getServiceShare().getShare().getString(curUserId + "SHARE_SUFF_ENTERPRISE","");


        // If any ids come back, their basic info is requested and the method returns without a
        // department sync. getDepartment runs only on a call that finds none.
        List<Integer> userIds = EntTableManager.getEmployeeTable().queryNotFullEmployees(enterId);
        if(!userIds.isEmpty()){
            batchQueryInfo(userIds);
            return;
        }
        getDepartment(curUserId);
    }



    /**
     * 获取企业通讯录
     */
    @Override
    public void getDepartment(int curUserId) {

        // With no stored enterprise id, this call only sends the login post and performs no sync;
        // a later call is needed for the sync itself.
        String enterId  = getServiceShare().getShare().getString(curUserId + "SHARE_SUFF_ENTERPRISE","");
        //若企业号为空，可先进行login post操作
        if(TextUtils.isEmpty(enterId)){
            loginPost(curUserId);
            return;
        }
        // The user's stored sync timestamp, empty when absent, goes into the command 4 body
        // together with the enterprise id.
        String timeStamp = getServiceShare().getShare().getString(curUserId + "SHARE_SUFF_TIMESTAMP","");
        String data = EntPackage.getEntInfoSyncBody(timeStamp,enterId);
        ReqParam reqParam = getReqParam(4);
        reqParam.setParam(data);
        long seq = asyncRequest(reqParam);
        // As in loginPost, the user id is recorded under the sequence only when the send did not
        // return -1 or -2.
        if( seq != -1L
                && seq != -2L ) {
            getServiceShare().putParam(seq,String.valueOf(curUserId));
        }
    }



    /**
     * 批量查询用户信息
     * @param userIds 用户id列表
     */
    void batchQueryInfo(List<Integer> userIds){
        // An empty list still triggers the end notification, so a completion signal is posted even
        // when there is nothing to query.
        if(userIds.isEmpty()){
            notifyEnd();
            return;
        }
        // The whole list goes to FriendManager in one batch request, with null as the callback
        // argument.
        FriendManager.getService().reqUserBasicInfoBatch(userIds,null);
    }

    @Deprecated
    private void batchQueryInfoImpl(List<Integer> userIds,boolean needRsp){
    }


    /**
     * Used by batchQueryInfo to signal completion when its list is empty; the notification code is
     * a fixed value.
     */
    private void notifyEnd(){
        notifyUI(553648384);
    }


    /**
     * 查询部门信息同步时间戳
     */
    @Override
    public long queryDepartmentSyncTime(String enterId){
        return 0;
    }




    /**
     * The LeaveMessage given to commonSend holds only the message id and reply text, the same two
     * values that go into the command 12 body.
     */
    @Override
    public void reqReplyLeaveMessage(String messageId , String replyMessage,
                                     INotifyCallBack response) {
        String data = EntPackage.getReplyLvMsgBody(messageId, replyMessage);
        LeaveMessage message = new LeaveMessage();
        message.setMessageId(messageId);
        message.setReplyContent(replyMessage);
        commonSend(12, data,message,response);
    }

    /**
     * Each attendance request copies fields from its entry into an EntPackage body and passes the
     * entry itself to commonSend as the extra object. Summary uses command 18 and sends year-month
     * and page.
     */
    @Override
    public void reqAttendanceSummary(AttendanceSummaryEntry ent, INotifyCallBack response) {
        String body = EntPackage.getSummaryBody(ent.getEnterPriseId(), ent.getUserId(), ent.getYearAndMonth(), ent.getPage());
        commonSend(18,body,ent,response);
    }

    /**
     * Command 19; like the summary, but it sends a type field in place of the page.
     */
    @Override
    public void reqAttendanceClassify(AttendanceClassifyEntry ent, INotifyCallBack response) {
        String body = EntPackage.getClassifyBody(ent.getEnterPriseId(), ent.getUserId(), ent.getYearAndMonth(), ent.getType());
        commonSend(19,body,ent,response);
    }

    /**
     * Command 17; adds the day to year-month and page.
     */
    @Override
    public void reqAttendanceHistory(AttendanceHistoryEntry ent, INotifyCallBack response) {
        String body = EntPackage.getHistoryBody(ent.getEnterPriseId(),ent.getUserId(),ent.getYearAndMonth(),ent.getDay(),ent.getPage());
        commonSend(17,body,ent,response);
    }

    /**
     * Command 15; the body carries punch type, longitude, latitude and device id, but no user id.
     */
    @Override
    public void reqAttendancePunch(AttendancePunchEntry ent, INotifyCallBack response) {
        String body = EntPackage.getPunchBody(ent.getEnterPriseId(),ent.getPunchType(),ent.getLongitude(),ent.getLatitude(),ent.getDeviceId());
        commonSend(15, body, ent, response);
    }

    /**
     * Command 29; like reqAttendancePunch, but it also sends time, day and month taken from the
     * entry.
     */
    @Override
    public void reqAttendancePunchForTest(AttendancePunchEntry ent, INotifyCallBack response) {
        String body = EntPackage.getPunchBodyForTest(ent.getEnterPriseId(), ent.getPunchType(),
                ent.getLongitude(), ent.getLatitude(), ent.getDeviceId(), ent.getTime(),
                ent.getDay(), ent.getMonth());
        commonSend(29, body, ent, response);
    }

    /**
     * Command 16; sends only the enterprise id, user id and page.
     */
    @Override
    public void reqAttendanceTheDay(AttendanceTheDayEntry ent, INotifyCallBack response) {
        String body = EntPackage.getTheDayBody(ent.getEnterPriseId(), ent.getUserId(), ent.getPage());
        commonSend(16, body, ent, response);
    }

    /**
     * Command 22 sends the handle id and the handle result for one demand.
     */
    @Override
    public void reqDemandHandle(DemandHandleEntry ent, INotifyCallBack response) {
        String body = EntPackage.getDemandHandleBody(ent.getEnterPriseId(),ent.getHandleId(),ent.getHandleResult());
        commonSend(22, body, ent, response);
    }

    /**
     * Command 31; the id list itself is handed to commonSend as the extra object.
     */
    @Override
    public void reqDemandUnhandleBatch(List<String> handleIds, INotifyCallBack response) {
        String body = EntPackage.getDemandUnhandleBatchBody(handleIds);
        commonSend(31, body, handleIds,response);
    }

    /**
     * Command 24; the enterprise id string is the extra object.
     */
    @Override
    public void reqListDir(String enterpriseId, INotifyCallBack response) {
        String body = EntPackage.getListDir(enterpriseId);
        commonSend(24, body, enterpriseId, response);
    }

    /**
     * Command 26; the extra object nests the inputs as (enterpriseId, (dirId, page)), for example
     * ("e1", ("d2", 3)).
     */
    @Override
    public void reqListFile(String enterpriseId, String dirId, int page, INotifyCallBack response) {
        String body = EntPackage.getListFile(enterpriseId, dirId, page);
        Pair<String,Integer> pair = new Pair<>(dirId,page);
        commonSend(26, body,
                new Pair<>(enterpriseId,pair), response);
    }

    /**
     * Command 25 requests an upload id, using the file's enterprise, directory, name and type.
     */
    @Override
    public void reqGetShareFileUpId(ShareFile shareFile, INotifyCallBack response) {
        String body = EntPackage.getUploadShareFileKey(shareFile.getEnterpriseId(),
                shareFile.getDirId(), shareFile.getName(), shareFile.getFileType());
        commonSend(25,body,shareFile,response);
    }

    /**
     * Local query only; it fills pushEntries in place from the demand push table.
     */
    @Override
    public void queryByConditions(List<DemandPushEntry> pushEntries, String userId, int state, int demandType,
                                  int pageIndex, int unapprovedType, String demandId) {
        EntTableManager.getDemandPushTable().queryByConditions(pushEntries, userId, state, demandType, pageIndex, unapprovedType, demandId);
    }

    /**
     * Replaces the contents of pairs. Ids are first collected from the demand push table, then
     * pairs is cleared and receives one entry per id in the returned order, each named with
     * FriendManager's nickname. For ids [7, 9] the result is (7, nick of 7) and (9, nick of 9);
     * duplicate ids give duplicate pairs.
     */
    @Override
    public void queryUserNamesByStatus(List<NameIdPair> pairs, int state, String curUserId) {
        NameIdPair nameIdPair;
        List<Integer> userIds = new ArrayList<>();
        EntTableManager.getDemandPushTable().queryUserIdsByStatus(userIds,state,curUserId);
        pairs.clear();
        for(int index = 0; index < userIds.size(); index ++){
            nameIdPair = new NameIdPair();
            nameIdPair.setUserId(userIds.get(index));
            nameIdPair.setName(FriendManager.getService().getUserNick(userIds.get(index)));
            pairs.add(nameIdPair);
        }
    }

    /**
     * Commands 33 to 37 cover department and employee sync, add and delete. Each body is built
     * from the entity's fields, and the entity is passed on as the extra object.
     */
    @Override
    public void reqDepartEmployeeSync(DepartEmployeeSyncEntity entity, INotifyCallBack response) {
        DepartEmployeeSyncEntity de = entity;
        String body = EntPackage.getDepartEmployeeSyncBody(de.getSyncTime(),
                de.getDepartmentId(),de.getEnterpriseId());
        commonSend(33,body,de,response);
    }

    /**
     * Command 34; the entity's key is sent along with the enterprise id and department name.
     */
    @Override
    public void reqDepartmentAdd(DepartmentAddEntity entity, INotifyCallBack response) {
        String body = EntPackage.getDepartmentAddBody(entity.getEnterpriseId(),
                entity.getDepartmentName(),entity.getKey());
        commonSend(34,body,entity,response);
    }

    @Override
    public void reqDepartEmployeeAdd(DepartEmployeeAddEntity entity, INotifyCallBack response) {
        String body = EntPackage.getDepartEmployeeAddBody(entity.getEnterpriseId(),
                entity.getDepartmentId(),entity.getEmployeeId(),entity.getKey());
        commonSend(35,body,entity,response);
    }

    @Override
    public void reqDepartmentDel(DepartmentDelEntity entity, INotifyCallBack response) {
        String body = EntPackage.getDepartmentDelBody(entity.getEnterpriseId(),
                entity.getDepartmentId(),entity.getKey());
        commonSend(36,body,entity,response);
    }

    @Override
    public void reqDepartEmployeeDel(DepartEmployeeDelEntity entity, INotifyCallBack response) {
        String body = EntPackage.getDepartEmployeeDelBody(entity.getEnterpriseId(),
                entity.getDepartmentId(),entity.getEmployeeId(),entity.getKey());
        commonSend(37,body,entity,response);
    }

    /**
     * Command 38 sends the user name, password and enterprise id in one body.
     */
    @Override
    public void reqEnterpriseAuth(EnterpriseAuthEntity enterpriseAuthEntity, INotifyCallBack response) {
        String body = EntPackage.getEnterpriseAuthBody(enterpriseAuthEntity.getUserName(), enterpriseAuthEntity.getPassword(), enterpriseAuthEntity.getEnterpriseId());
        commonSend(38, body, enterpriseAuthEntity, response);
    }

    /**
     * Command 39. The product id is parsed from YueyunConfigs.PRODUCT_ID with Integer.parseInt, so
     * a non-numeric value throws NumberFormatException before anything is sent.
     */
    @Override
    public void reqEnterprisePost(INotifyCallBack response) {
        EnterprisePostEntity enterprisePostEntity=new EnterprisePostEntity();
        enterprisePostEntity.setProductId(Integer.parseInt(YueyunConfigs.PRODUCT_ID));
        int curUserId = AuthManager.getService().getSelfId();
        String userId = getServiceShare().getShareCurEnterprise().getString(curUserId + "SHARE_DEFAULT_ORG_ID","");
        List<EnterpriseEntity> enterprises = new ArrayList<>();
        int isDefault = 1;
        if(!TextUtils.isEmpty(userId)){
            if(!enterprises.isEmpty()){
                isDefault = 0;
            }
        }
        String body = EntPackage.getEnterprisePostBody(enterprisePostEntity.getProductId(), isDefault);
        commonSend(39, body, enterprisePostEntity, response);
    }

    /**
     * With no enterprise id, an enterprise post (command 39) is sent instead with no callback, and
     * the given response is not used in this call.
     */
    @Override
    public void reqDepartmentSync(DepartmentSyncEntity entity, INotifyCallBack response) {
        if(TextUtils.isEmpty(entity.getEnterpriseId())){
            reqEnterprisePost(null);
            return;
        }
        // Command 40 sends the sync time and enterprise id.
        String body = EntPackage.getSyncDepartmentBody(entity.getSyncTime(),entity.getEnterpriseId());
        commonSend(40, body, entity, response);
    }

    /**
     * Command 42; unlike most requests here, the extra object is just the address string.
     */
    @Override
    public void reqSign(String userId, String userName, String address, INotifyCallBack response) {
        String body = EntPackage.getSignBody(userId, userName, address);
        commonSend(42, body, address, response);
    }

    /**
     * The body is the same in both branches. A non-empty userId selects command 44, and an empty
     * or null one selects command 43.
     */
    @Override
    public void reqGetSignList(String userId, String userName, int enterpriseId, INotifyCallBack response) {
        String body = EntPackage.getSignListBody(userId, userName, enterpriseId);
        if(!TextUtils.isEmpty(userId)) {
            commonSend(44, body, enterpriseId, response);
        }else {
            commonSend(43, body, enterpriseId, response);
        }
    }

    /**
     * Commands 45 and 46 use the commonSend form without an extra object; only the product id is
     * read from appEntity.
     */
    @Override
    public void reqAppList(AppEntity appEntity, INotifyCallBack response) {
        String body = EntPackage.getAppListBody(appEntity.getProductId());
        commonSend(45, body, response);
    }

    @Override
    public void reqDefaultOrgs(int productId, INotifyCallBack response) {
        String body = EntPackage.getDefaultOrgsBody(productId);
        commonSend(46, body, response);
    }

    /**
     * The methods from here to queryUnHandledMessageCount only read or change local tables and
     * send nothing.
     */
    @Override
    public void delDemandById(String ePId) {
        EntTableManager.getDemandPushTable().delDemandById(ePId);
    }

    @Override
    public List<FileParam> queryDemandAttathsById(String entId) {
        return EntTableManager.getDemandPushTable().queryDemandAttaths(entId);
    }

    @Override
    public void queryMyApproved(List<DemandPushEntry> pushEntries, String userId, int type) {
        EntTableManager.getDemandPushTable().queryMyApproved(pushEntries, userId,type);
    }

    @Override
    public void updateIsRead(String handldId) {
        EntTableManager.getDemandPushTable().updateIsRead(handldId);
    }

    @Override
    public void updateIsRead(String handldId,int state) {
        EntTableManager.getDemandHandlePushTable().updateIsRead(handldId,1);
    }

    @Override
    public void delDemandPushById(String pushId) {
        // Deletes from the handle push table, not from the demand push table that delDemandById
        // uses.
        EntTableManager.getDemandHandlePushTable().delDemandById(pushId);
    }

    @Override
    public void queryILaunched(List<DemandHandlePushEntry> handlePushEntries, int state, String userId) {
        EntTableManager.getDemandHandlePushTable().queryILaunched(handlePushEntries, state, userId);
    }

    @Override
    public void queryEmployees(List<UserEntity> result,String enterpriseId,String path) {
        EntTableManager.getEmployeeTable().queryEmployees(result, enterpriseId, path);
    }

    @Override
    public void queryDepartments(List<DepartmentEntity> result, String enterpriseid) {
        EntTableManager.getDepartmentTable().queryDepartments(result, enterpriseid);
    }

    @Override
    public void queryEnterprises(List<EnterpriseEntity> result) {
        EntTableManager.getEnterpriseTable().queryEnterprises(result);
    }

    @Override
    public int queryNotReadCount(String handleer) {
        return EntTableManager.getDemandPushTable().queryNotReadCount(handleer);
    }

    @Override
    public List<EnterpriseEntity> queryEnterprisesByIds(List<String> enterpriseIds) {
        return EntTableManager.getEnterpriseTable().queryEnterprisesByIds(enterpriseIds);
    }

    @Override
    public int queryEnterpriseCount() {
        return EntTableManager.getEnterpriseTable().queryEnterpriseCount();
    }

    @Override
    public boolean queryLeaveMessages(List<LeaveMessage> messages, int type) {
        return EntTableManager.getLeaveMessageTable().queryLeaveMessages(messages,type);
    }

    @Override
    public void updateMessageStatus(int status, String userId,String messageId) {
        EntTableManager.getLeaveMessageTable().updateMessageStatus(status,userId,messageId);
    }

    @Override
    public int queryHandleNotReadCount(String curUserId) {
        return EntTableManager.getDemandHandlePushTable().queryNotReadCount(curUserId);
    }

    @Override
    public int queryUnHandledMessageCount() {
        return EntTableManager.getLeaveMessageTable().queryUnHandledMessageCount();
    }

    @Override
    public void reqDelFile(ShareFile shareFile, INotifyCallBack response) {
    }

    @Override
    public void reqDemand(DemandEntry ent, INotifyCallBack response) {
    }

    @Override
    public void reqGetShareFileDownId(ShareFile shareFile, INotifyCallBack response) {
    }

    /**
     * Builds a request for this module (mid 33, matching getServiceId) with the given command id
     * and ack type 0xFF; callers set the body afterwards.
     */
    private ReqParam getReqParam(int cmdId) {
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(33);
        reqParam.setCid(cmdId);
        reqParam.setAckType(0xFF);
        return reqParam;
    }

    /**
     * Same as getReqParam(int), but the caller chooses the module id.
     */
    private ReqParam getReqParam(int moduleId, int cmdId) {
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(moduleId);
        reqParam.setCid(cmdId);
        reqParam.setAckType(0xFF);
        return reqParam;
    }


    /**
     * Builds an acknowledgement that echoes the module, command and full message id bytes of a
     * received response, with ack type 0 and an empty body, and sends it with asyncRequest.
     */
    @Deprecated
    private void ackMessage(RspParam rspParam,int ackSeq){
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(rspParam.getMid());
        reqParam.setCid(rspParam.getCid());
        reqParam.setMsgIdFullBytes(rspParam.getMsgIdFullBytes());
        YLog.d(TAG,"ackSeq"+rspParam.getMsgId());
        reqParam.setAckType(0);
        String param = new StringBuffer().toString();
        reqParam.setParam(param);
        asyncRequest(reqParam);
    }
}
