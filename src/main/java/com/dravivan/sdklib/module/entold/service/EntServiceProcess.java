/*
 * Handles the enterprise module's server responses and pushes. Each handler takes a RspParam and
 * usually looks up the object stored with the request under its message id through getParam. It
 * parses the payload with EntParser, writes to EntTableManager tables and to EntServiceShare
 * preferences, then reports back through notifyUI, callbackUI or commonHandle. A login post stores
 * an enterprise id under a suffix and then requests departments; the department handler inserts
 * them and batch-queries the listed users. Leave-message pushes are either stored at once or
 * cached and flushed by a repeating main-thread poster. The singleton's own monitor guards the
 * cache and the poster's counters.
 */
package com.dravivan.sdklib.module.entold.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.entold.local.EntTableManager;
import com.dravivan.sdklib.module.entold.remote.EntParser;
import com.dravivan.sdklib.module.friend.remote.BatchPushParser;
import com.dravivan.sdklib.utils.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.entold.constant.EntDefine;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandUnandleBatchEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandUnhandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeSyncEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentSyncEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterprisePostEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LoginPostEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance. Its monitor guards cacheMessages, batched and batchTime, and
 * syncModuleData's callback also notifies on it.
 */
final class EntServiceProcess extends BaseServiceProcess implements EntDefine, IEntServiceProcess{


    /**
     * volatile makes a thread that skips the lock in getInstance see a fully constructed object.
     */
    private static volatile EntServiceProcess instance;

    /**
     * Messages from handleLeaveMessagePushUnderline waiting for the poster to flush them; read and
     * written only while holding this instance's monitor.
     */
    private List<LeaveMessage> cacheMessages = new ArrayList<>();

    private EntServiceProcess(){
    }

    /**
     * Double-checked locking. The outer check avoids locking once the instance exists, and the
     * inner check stops two racing threads from each building one.
     */
    public static EntServiceProcess getInstance(){
        if (instance == null){
            synchronized (EntServiceProcess.class){
                if (instance == null){
                    instance = new EntServiceProcess();
                }
            }
        }
        return instance;
    }


    @Override
    public EntServiceShare getServiceShare() {
        return EntServiceShare.getInstance();
    }

    /**
     * Status changes trigger no work in this module.
     */
    @Override
    public void onStatusChanged() {

    }

    @Override
    protected void syncModuleData() {
        YLog.d("old EntServiceProcess syncModuleData");
        EntManager.getService().reqEnterprisePost(new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object object) {
                synchronized (EntServiceProcess.getInstance()){
                    YLog.protocolLog("entold notify");
                    EntServiceProcess.getInstance().notify();
                }
            }
        });
    }

    /**
     * Sends event 553648384 with no data. The sync handlers call it both when a step finishes and
     * when a response has nothing to store.
     */
    private void notifyEnd(){
        notifyUI(553648384);
    }



    @Override
    public int getServiceId() {
        return 33;
    }

    @Override
    public void handleGetDepartmentResponse(RspParam rspParam){
        if (rspParam.getErrcode() == 0){
            String param = rspParam.getParam();

            final String suffix = (String) getParam(rspParam.getMsgId());
            if (TextUtils.isEmpty(param)){
                notifyEnd();
                return;
            }
            List<DepartmentEntity> list = new ArrayList<>();
            List<Integer> users = new ArrayList<>();
            // The parser fills both lists in place and returns the timestamp string.
            String timestamp = EntParser.parseEntInfoSync(param,list,users);

            // The timestamp is saved before the empty-list check, so a response with a timestamp
            // but no departments still updates it.
            if (!TextUtils.isEmpty(timestamp)){
                getServiceShare().getShare().edit().putString(suffix+"SHARE_SUFF_TIMESTAMP",timestamp).apply();
            }

            if (list.isEmpty()){
                notifyEnd();
                return;
            }

            // Reads the id that handlePostResponse saved under the same suffix; it falls back to
            // an empty string if none was saved.
            String enterpriseId = getServiceShare().getShare().getString(suffix+"SHARE_SUFF_ENTERPRISE","");

            EntTableManager.getDepartmentTable().insertDepartments(list,enterpriseId);

            // After the departments are stored, the user ids the parser collected are queried in
            // one batch.
            EntService.getInstance().batchQueryInfo(users);
        }
    }

    @Override
    public void handlePostResponse(RspParam rspParam) {
        if (rspParam.getErrcode() == 0){
            String param = rspParam.getParam();

            final String suffix = (String) getParam(rspParam.getMsgId());
            if (TextUtils.isEmpty(param)){
                notifyEnd();
                return;
            }

            LoginPostEntity entity = new LoginPostEntity();

            EntParser.parseLoginPost(param,entity);

            // With no enterprise ids, it stores nothing and sends no department request.
            if (TextUtils.isEmpty(entity.getEnterpriseIds())){
                return;
            }

            String enterpriseId = entity.getEnterpriseIds().split(",")[0];
            // Each edit() is applied separately; apply() writes to memory at once and persists
            // asynchronously.
            getServiceShare().getShare().edit().putString(suffix+"SHARE_SUFF_ENTERPRISE",enterpriseId).apply();

            getServiceShare().getShare().edit().putFloat(suffix+"SHARE_SUFF_LONGITUDE",entity.getLongitude()).apply();

            getServiceShare().getShare().edit().putFloat(suffix+"SHARE_SUFF_LATITUDE",entity.getLatitude()).apply();

            // Integer.parseInt throws NumberFormatException if the suffix is not a decimal integer
            // string.
            EntManager.getService().getDepartment(Integer.parseInt(suffix));

        }
    }

    @Override
    @Deprecated
    public void handleBatchResponse(RspParam rspParam) {
        if (rspParam.getErrcode() == 0){
            boolean isSyncEnd = (Boolean) getParam(rspParam.getMsgId());
            String param = rspParam.getParam();
            if (TextUtils.isEmpty(param)){
                //只有在批量同步结束的时候才发消息
                if (isSyncEnd){
                    //同步员工版本信息结束
                    notifyEnd();
                }
                return;
            }

            List<UserEntity> users = new ArrayList<>();

            BatchPushParser.parseBatchUsers(param,users);

            // Before the update, each user gets a pinyin form of the name and a head file id
            // derived from the user id.
            for (int i = 0; i < users.size(); i ++){
                UserEntity user = users.get(i);
                user.setPinyin(PinyinUtil.cn2py(user.getUserName()));
                user.setHeadFileId(YFileHelper.getHeadFileId(user.getUserId()));
            }
            //更新员工，主要为头像信息
            EntTableManager.getEmployeeTable().updateEmployees(users);

            if (isSyncEnd){
                //同步员工版本信息结束
                notifyEnd();
                // Only a final batch that carries users also sends event 553648896, after
                // notifyEnd.
                notifyUI(553648896);
            }
        }
    }

    @Override
    public void handleReplyResponse(RspParam rspParam) {
        final LeaveMessage message = (LeaveMessage) getParam(rspParam.getMsgId());
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                EntTableManager.getLeaveMessageTable().updateMessageStatus(1,message.getReplyContent(),message.getMessageId());

                return message;
            }
        });
    }

    @Deprecated
    private LeaveMessage parseMessage(String param){
        if (TextUtils.isEmpty(param)){
            return null;
        }
        LeaveMessage leaveMessage = new LeaveMessage();
        try {
            JSONObject jsonObject = new JSONObject(param);
            leaveMessage.setMessageId(jsonObject.optString("d"));
            leaveMessage.setSenderName(jsonObject.optString("n"));
            leaveMessage.setTimestamp(jsonObject.optString("t"));
            leaveMessage.setMessageContent(jsonObject.optString("c"));
        } catch (JSONException e) {
            e.printStackTrace();
            leaveMessage = null;
        }
        return leaveMessage;
    }

    /**
     * True while a poster chain is scheduled; it keeps startBatchHanlder from starting a second
     * chain.
     */
    private boolean batched = false;

    /**
     * Counts consecutive poster runs that found no messages; ten in a row end the chain.
     */
    private int batchTime = 0;

    /**
     * Synchronized with the poster, so testing and setting batched cannot interleave with the
     * poster resetting it.
     */
    private synchronized void startBatchHanlder(){
        if (batched){
            return;
        }
        batched = true;
        // The first flush runs 2000 ms after the message that started the chain.
        HandlerUtil.getMainHandler().postDelayed(poster,2000);
    }

    /**
     * Runs on the main thread. It drains the cache under the lock, stores and announces any
     * messages, and reschedules itself every 1500 ms. Example: one message at t=0 is flushed at
     * 2000 ms. Empty runs at 3500, 5000 and so on raise batchTime to 10 at 17000 ms, which stops
     * the chain.
     */
    private Runnable poster = new Runnable() {
        @Override
        public void run() {
            // The drained messages go into a local copy, so the shared cache can be cleared right
            // away.
            List<LeaveMessage> messages = new ArrayList<LeaveMessage>();
            synchronized (EntServiceProcess.this){
                messages.addAll(cacheMessages);
                cacheMessages.clear();

                if (messages.isEmpty()){
                    batchTime++;
                }else{
                    // Any non-empty run restarts the count, so steady traffic keeps the chain
                    // alive.
                    batchTime = 0;
                    EntTableManager.getLeaveMessageTable().insertMessage(messages);
                    notifyLeaveMessage();
                }
                if (batchTime < 10){
                    HandlerUtil.getMainHandler().postDelayed(EntServiceProcess.this.poster, 1500);
                }else{
                    // This reset happens under the same lock as startBatchHanlder, so a push
                    // arriving after it starts a fresh chain.
                    batched = false;
                    batchTime = 0;
                }
            }

        }
    };

    private void notifyLeaveMessage(){
        notifyUI(553648132);
    }

    @Override
    public void handleLeaveMessagePush(RspParam rspParam) {//留言版
        if (rspParam.getParam() == null){
            return;
        }
        LeaveMessage message = new LeaveMessage();
        EntParser.parseLvMsg(rspParam.getParam(),message);
        ack(rspParam);
        EntTableManager.getLeaveMessageTable().insertMessage(message);
        notifyLeaveMessage();
    }

    @Override
    public void handleLeaveMessagePushUnderline(RspParam rspParam) {
        if (rspParam.getParam() == null){
            return;
        }
        LeaveMessage message = new LeaveMessage();
        EntParser.parseLvMsg(rspParam.getParam(),message);
        synchronized (this){
            this.cacheMessages.add(message);
        }
        // Called after this lock is released; startBatchHanlder takes the same monitor again.
        startBatchHanlder();

    }

    @Override
    public void handleAttendanceSummary(final RspParam rspParam) {
        commonHandle(rspParam,new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceSummary(rspParam.getParam());
            }
        });

    }

    @Override
    public void handleAttendanceClassify(final RspParam rspParam) {
        commonHandle(rspParam,new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceClassify(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleAttendanceHistory(final RspParam rspParam) {
        commonHandle(rspParam,new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceHistory(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleAttendancePunch(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendancePunch(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleAttendancePunchForTest(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendancePunchForTest(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleAttendanceTheDay(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                return EntParser.parseAttendanceTheDay(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleDemand(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                DemandEntry entry = (DemandEntry)getParam(rspParam.getMsgId());
                EntParser.parseDemand(rspParam.getParam(),entry);
                DemandHandlePushEntry entry1 = new DemandHandlePushEntry();
                entry1.setDemandId(entry.getDemandId());
                entry1.setHandleResult(0);
                entry1.setHandleTime(entry.getLunchTime());
                entry1.setOriginator(YueyunClient.getAuthService().getSelfId());
                entry1.setDesc(entry.getDesc());
                entry1.setHandlerId(entry.getHandler());
                entry1.setDemandType(entry.getType());
                entry1.setAttaths(entry.getAttaths());
                entry1.setLaunchTime(System.currentTimeMillis());
                entry1.setIsRead(1);
                entry1.setEnterpriseId(entry.getEnterPriseId());
                EntTableManager.getDemandHandlePushTable().insertToILaunched(entry1);
                return null;
            }
        });
    }

    @Override
    public void handleDemandPush(RspParam param) {
        DemandPushEntry entry = EntParser.parseDemandPush(param.getParam());
        if (entry == null){
            return;
        }
        ack(param);
        int selfId = AuthManager.getService().getSelfId();
        if (entry.getOriginator() == selfId){
            return;
        }
        entry.setHandlerId(selfId);
        EntTableManager.getDemandPushTable().insertToMyApproved(entry);
        notifyUI(553648149,entry);
    }

    @Override
    public void handleDemandHandle(final RspParam rspParam) {
        //处理诉求
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                DemandHandleEntry entry = EntParser.parseDemandHandle(rspParam.getParam());
                DemandHandleEntry entry1 = (DemandHandleEntry) getParam(rspParam.getMsgId());
                EntTableManager.getDemandPushTable().updateHandleResult(entry1.getHandleId(),entry1.getHandleResult());
                return entry;
            }
        });
    }

    @Override
    public void handleDemandPushHandle(RspParam param) {
        //诉求已经处理推送
        DemandHandlePushEntry entry = EntParser.parseDemandHandledPush(param.getParam());
        if (entry == null){
            return;
        }
        ack(param);
        if (! EntTableManager.getDemandHandlePushTable().exist(entry.getDemandId())){
            //没有的情况
            EntTableManager.getDemandHandlePushTable().insertToILaunched(entry);
            List<String> demandIds = new ArrayList<>();
            demandIds.add(entry.getDemandId());
            EntManager.getService().reqDemandUnhandleBatch(demandIds,null);

        }else{
            EntTableManager.getDemandHandlePushTable().updateIsRead(entry.getDemandId(),0);
            EntTableManager.getDemandHandlePushTable().updateHandleResult(entry.getDemandId(),entry.getHandleResult());
            EntTableManager.getDemandHandlePushTable().updateDemandTime(entry.getDemandId(),entry.getHandleTime());

        }
        notifyUI(553648151,entry);
    }

    @Override
    public void handleDemandUnhandlePush(RspParam param) {
        //未处理诉求推送
        DemandUnhandlePushEntry entry = EntParser.parseDemandUnhandlePush(param.getParam());
        if (entry == null){
            return;
        }
        EntManager.getService().reqDemandUnhandleBatch(entry.getDemandUnhandle(),null);

    }

    @Override
    public void handleDemandUnhandleBatch(RspParam param) {
        INotifyCallBack callback = justGetCallback(param.getMsgId());
        if (param.getErrcode() == 0){
            DemandUnandleBatchEntry entry = EntParser.parseDemandUnhandleBatch(param.getParam());
            if (entry == null){
                // With an unparseable payload, the callback gets a result with no data.
                if (callback != null){
                    callbackUI(param);
                }
                return;
            }
            int selfId = AuthManager.getService().getSelfId();
            for (int i = 0;i < entry.getDemandUnhandle().size();i++){
                DemandPushEntry entry1;
                // The handler test comes first, so an item where self is both handler and
                // originator reaches the continue and never the originator branch.
                if (selfId == entry.getDemandUnhandle().get(i).getHandler()){
                    if (entry.getDemandUnhandle().get(i).getOriginator() == selfId){
                        //自己提交的
                        continue;
                    }
                    entry1 = new DemandPushEntry();
                    entry1.setDemandId(entry.getDemandUnhandle().get(i).getDemandId());
                    entry1.setEnterPriseId(entry.getDemandUnhandle().get(i).getEnterpriseId());
                    entry1.setDemandType(entry.getDemandUnhandle().get(i).getDemandType());
                    entry1.setDesc(entry.getDemandUnhandle().get(i).getContentDesc());
                    entry1.setOriginator(entry.getDemandUnhandle().get(i).getOriginator());
                    entry1.setLunchTime(entry.getDemandUnhandle().get(i).getLaunchTime());
                    entry1.setHandleResult(0);
                    entry1.setHandlerId(entry.getDemandUnhandle().get(i).getHandler());

                    EntTableManager.getDemandPushTable().insertToMyApproved(entry1);
                    EntTableManager.getDemandAttachTable().insertAttachs(entry.getDemandUnhandle().get(i).getDemandId(),entry.getDemandUnhandle().get(i).getAttaths());

                    notifyUI(553648149,entry);
                }else if (selfId == entry.getDemandUnhandle().get(i).getOriginator()){
                    EntTableManager.getDemandHandlePushTable().updateOriginator(entry.getDemandUnhandle().get(i).getDemandId(),
                            entry.getDemandUnhandle().get(i).getOriginator()
                            );

                    EntTableManager.getDemandHandlePushTable().updateDesc(entry.getDemandUnhandle().get(i).getDemandId(),
                            entry.getDemandUnhandle().get(i).getContentDesc());
                    EntTableManager.getDemandHandlePushTable().updateHandlerId(entry.getDemandUnhandle().get(i).getDemandId(),
                            entry.getDemandUnhandle().get(i).getHandler());
                    EntTableManager.getDemandHandlePushTable().updateDemandType(entry.getDemandUnhandle().get(i).getDemandId(),
                            entry.getDemandUnhandle().get(i).getDemandType());
                    EntTableManager.getDemandHandlePushTable().updateLaunchTime(entry.getDemandUnhandle().get(i).getDemandId(),
                            entry.getDemandUnhandle().get(i).getLaunchTime());
                    EntTableManager.getDemandAttachTable().insertAttachs(entry.getDemandUnhandle().get(i).getDemandId(),entry.getDemandUnhandle().get(i).getAttaths());
                    notifyUI(553648151,entry);
                }
            }
            if (callback != null){
                // The parsed batch reaches the callback only on this success path.
                callbackUI(param,entry);
            }
        }else {
            if (callback != null){
                callbackUI(param);
            }
        }
    }

    @Override
    public void handleReqListDir(final RspParam rspParam) {
        String path = (String)getParam(rspParam.getMsgId());
        Pair data = Pair.create(path, rspParam.getErrcode() == 0 ? EntParser.parseShareFileDir(path,rspParam.getParam()) : null);
        callbackUI(rspParam,553648152,data);
    }

    @Override
    public void handleReqListFile(final RspParam rspParam) {
        Pair param = (Pair) getParam(rspParam.getMsgId());
        String fileId = param.first.toString();

        Pair suff = (Pair) param.second;
        String name = suff.first.toString();

        Pair data = Pair.create((Integer) suff.second,rspParam.getErrcode() == 0 ? EntParser.parseShareFile(fileId,name,rspParam.getParam()) : null);
        callbackUI(rspParam,553648154,data);
    }

    @Override
    public void handleReqDelFile(final RspParam rspParam) {
        String fileId = (String)getParam(rspParam.getMsgId());
        callbackUI(rspParam,553648155, fileId);
    }

    @Override
    public void handleReqGetShareFileUpId(final RspParam rspParam) {
        ShareFile file = (ShareFile)getParam(rspParam.getMsgId());
        if (rspParam.getErrcode() == 0) {
            EntParser.parserGetUpFileKey(file, rspParam.getParam());
        }
        callbackUI(rspParam,553648153, file);
    }

    @Override
    public void handleReqGetShareFileDownId(final RspParam rspParam) {
        ShareFile file = (ShareFile)getParam(rspParam.getMsgId());
        if (rspParam.getErrcode() == 0) {
            EntParser.parserGetUpFileKey(file, rspParam.getParam());
        }
        callbackUI(rspParam, 553648156, file);

    }

    @Override
    public void handleDepartEmployeeSync(final RspParam rspParam) {
        commonHandle(rspParam,new RspHandle() {

            @Override
            public Object onSuccess() {
                //同步部门员工成功
                List<UserEntity> employees = EntParser.parseDepartEmployeeSync(rspParam.getParam());

                if (null == employees){
                    getServiceShare().removeCallBack(rspParam.getMsgId());
                    return null;
                }

                DepartEmployeeSyncEntity entity = (DepartEmployeeSyncEntity) getParam(rspParam.getMsgId());
                String departId = entity.getDepartmentId();
                String enterId = entity.getEnterpriseId();

                // Department and enterprise ids come from the request object, because the parsed
                // employee list does not carry them here.
                EntTableManager.getEmployeeTable().clearAndInsertEmployees(employees,departId,enterId);

                List<Integer> userIds = new ArrayList<>();
                for (int i = 0; i < employees.size(); i++) {
                    if (!userIds.contains(employees.get(i).getUserId())) {
                        userIds.add(employees.get(i).getUserId());
                    }
                }

                //同步用户信息
                EntService.getInstance().batchQueryInfo(userIds);


                notifyUI(553648161);
                return employees;
            }
        });

    }

    @Override
    public void handleDepartmentAdd(final RspParam rspParam) {
        commonHandle(rspParam,new RspHandle() {
            @Override
            public Object onSuccess() {
                DepartmentAddEntity entity = EntParser.parseDepartmentAdd(rspParam.getParam());
                if (null == entity){
                    getServiceShare().removeCallBack(rspParam.getMsgId());
                    return null;
                }

                DepartmentAddEntity requestEntity = (DepartmentAddEntity) getParam(rspParam.getMsgId());

                DepartmentEntity department = new DepartmentEntity();

                department.setDepartmentId(entity.getDepartmentId());
                department.setDepartmentName(requestEntity.getDepartmentName());

                EntTableManager.getDepartmentTable().insertDepartment(department,requestEntity.getEnterpriseId());

                return entity;
            }
        });

    }

    @Override
    public void handleDepartEmployeeAdd(final RspParam rspParam) {

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                DepartEmployeeAddEntity entity = EntParser.parseDepartEmployeeAdd(rspParam.getParam());

                if (null == entity){
                    getServiceShare().removeCallBack(rspParam.getMsgId());
                    return null;
                }
                DepartEmployeeAddEntity requestEntity = (DepartEmployeeAddEntity) getParam(rspParam.getMsgId());

                List<UserEntity> list = new ArrayList<>();
                UserEntity user = new UserEntity();
                user.setUserId(requestEntity.getEmployeeId());

                list.add(user);

                EntTableManager.getEmployeeTable().insertEmployees(list,requestEntity.getDepartmentId(),requestEntity.getEnterpriseId());

                return entity;
            }
        });

    }

    @Override
    public void handleDepartmentDel(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                DepartmentDelEntity entity = EntParser.parseDepartmentDel(rspParam.getParam());

                DepartmentDelEntity requestEntity = (DepartmentDelEntity) getParam(rspParam.getMsgId());

                EntTableManager.getDepartmentTable().deleteDepartment(requestEntity.getEnterpriseId(),requestEntity.getDepartmentId());

                return entity;
            }
        });

    }

    @Override
    public void handleDepartEmployeeDel(final RspParam rspParam) {

        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                DepartEmployeeDelEntity entity = EntParser.parseDepartEmployeeDel(rspParam.getParam());

                DepartEmployeeDelEntity requestEntity = (DepartEmployeeDelEntity) getParam(rspParam.getMsgId());

                EntTableManager.getEmployeeTable().deleteEmployee(requestEntity.getEmployeeId(),requestEntity.getEnterpriseId(),requestEntity.getDepartmentId());

                return entity;
            }
        });

    }

    @Override
    public void handleEnterpriseAuth(final RspParam rspParam)
    {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                EnterpriseAuthEntity entity = EntParser.parseEnterpriseAuth(rspParam.getParam());

                int userId = AuthManager.getService().getSelfId();

                //当前企业id
                String curEnterId = getServiceShare().getCurrentEnterpriseId(userId);

                //先保存到pref
                getServiceShare().getShareEnterpriseAuth().edit().putString(userId + "_SHARE_AUTHORITY_KEY_" + curEnterId, entity.getKey()).apply();

                getServiceShare().getShareEnterpriseAuth().edit().putLong(userId + "_SHARE_AUTHORITY_TIME_" + curEnterId, DateUtil.currentTime()).apply();

                return entity;
            }
        });

    }

    @Override
    public void handleEnterprisePost(RspParam rspParam) {
        INotifyCallBack callBack = getCallback(rspParam.getMsgId());

        if (rspParam.getErrcode() == 0){

            EnterprisePostEntity entity = EntParser.parseEnterprisePost(rspParam.getParam());

            int userId = AuthManager.getService().getSelfId();

            if (null != entity && !TextUtils.isEmpty(entity.getDefaultOrgId())){
                //存默认机构id
                getServiceShare().getShareCurEnterprise().edit().putString(userId + "SHARE_DEFAULT_ORG_ID", entity.getDefaultOrgId()).apply();
            }

            // notifyEnd is sent before the stored enterprise data is cleared.
            if (entity == null || entity.getEnterpriseList().isEmpty()){
                notifyEnd();
                //清空当前企业
                getServiceShare().getShareCurEnterprise().edit().putString(userId  + "SHARE_CURRENT_ENTERPRISE_ID", "")
                        .putString(userId  + "SHARE_CURRENT_ENTERPRISE_NAME","")
                        .putFloat(userId  + "SHARE_ENTERPRISE_LONGITUDE",0)
                        .putFloat(userId  + "SHARE_ENTERPRISE_LATITUDE",0)
                        .putInt(userId  + "SHARE_IS_ENTERPRISE_MANAGER",0)
                        .putLong(userId  + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME",0)
                        .apply();


                //清空企业数据
                EntTableManager.getEnterpriseTable().clearEnterprises();
                notifyUI(553648167);

                if (null != callBack){
                    callBack.notifyCallBack(new UIData(553648167,rspParam.getErrcode(),null));
                }
                return;
            }

            EntTableManager.getEnterpriseTable().insertEnterprises(entity.getEnterpriseList());

            // An already chosen current enterprise is kept; the first listed one is used only when
            // the saved id is empty.
            if (TextUtils.isEmpty(getServiceShare().getShareCurEnterprise().getString(userId + "SHARE_CURRENT_ENTERPRISE_ID", ""))){
                //企业id为空的时候设置默认企业
                getServiceShare().getShareCurEnterprise().edit().putString(userId  + "SHARE_CURRENT_ENTERPRISE_ID", entity.getEnterpriseList().get(0).getEnterpriseId())
                        .putString(userId  + "SHARE_CURRENT_ENTERPRISE_NAME",entity.getEnterpriseList().get(0).getEnterpriseName())
                        .putFloat(userId  + "SHARE_ENTERPRISE_LONGITUDE",entity.getEnterpriseList().get(0).getLongitude())
                        .putFloat(userId  + "SHARE_ENTERPRISE_LATITUDE",entity.getEnterpriseList().get(0).getLatitude())
                        .putInt(userId  + "SHARE_IS_ENTERPRISE_MANAGER",entity.getEnterpriseList().get(0).getEnterpriseManager())
                        .putLong(userId  + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME",entity.getEnterpriseList().get(0).getDepartmentSyncTime())
                        .putString(userId + "SHARE_DEFAULT_ORG_ID", entity.getDefaultOrgId())
                        .apply();

            }
            notifyUI(553648167);

            // Always overwritten with the first enterprise. It uses the key pattern
            // handleGetDepartmentResponse reads as suffix+"SHARE_SUFF_ENTERPRISE", so a suffix
            // equal to the user id string reads this value.
            getServiceShare().getShare().edit().putString(userId + "SHARE_SUFF_ENTERPRISE", entity.getEnterpriseList().get(0).getEnterpriseId()).apply();

            notifyEnd();

            // Unapproved and unhandled demand rows are cleared only when the list is non-empty,
            // after the enterprises are stored.
            EntTableManager.getDemandPushTable().clearUnapprovedData();
            EntTableManager.getDemandHandlePushTable().clearUnhandledData();

            if (null != callBack){
                callBack.notifyCallBack(new UIData(553648167,rspParam.getErrcode(),entity));
            }
        }else {
            if (null != callBack){
                callBack.notifyCallBack(new UIData(553648167,rspParam.getErrcode(),null));
            }
        }
    }

    @Override
    public void handleDepartmentSync(RspParam rspParam) {
        DepartmentSyncEntity entity = EntParser.parseSyncDepartment(rspParam.getParam());

        if (rspParam.getErrcode() == 0){

            if (null == entity || entity.getDepartmentList().isEmpty()){
                notifyEnd();
                return;
            }

            DepartmentSyncEntity syncEntity = (DepartmentSyncEntity) getParam(rspParam.getMsgId());
            String enterpriseId = syncEntity.getEnterpriseId();
            EntTableManager.getDepartmentTable().insertDepartments(entity.getDepartmentList(),enterpriseId);

            int userId = AuthManager.getService().getSelfId();
            //保存同步时间
            getServiceShare().getShareCurEnterprise().edit().putLong(userId + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME", entity.getSyncTime()).apply();

            for (int i = 0; i < entity.getDepartmentList().size(); i ++){

                DepartEmployeeSyncEntity em = new DepartEmployeeSyncEntity();

                em.setSyncTime(0);
                em.setDepartmentId(entity.getDepartmentList().get(i).getDepartmentId());
                em.setEnterpriseId(enterpriseId);
            }

            notifyEnd();

        }

        callbackUI(rspParam,553648168, entity );
    }

    @Override
    public void handleUserEnterpriseChangePush(RspParam rspParam)
    {
        EnterprisePostEntity value = new EnterprisePostEntity();
        value.setProductId(Integer.parseInt(YueyunConfigs.PRODUCT_ID));

        ack(rspParam);

    }

    @Override
    public void handleReqSign(RspParam rspParam) {
        String enterId = null;
        if (rspParam.getErrcode() == 0) {
            enterId = (String) getParam(rspParam.getMsgId());
            EntParser.parserSign(rspParam.getParam());
        }

        callbackUI(rspParam,enterId);

    }



    @Override
    public void handleReqGetSignList(RspParam param) {
        Pair<Integer,List<SignEntry>> param1 = null;
        if (param.getErrcode() == 0){
            List<SignEntry> list = EntParser.parseSignList(param.getParam());
            param1 = Pair.create((Integer) getParam(param.getMsgId()), list);
        }
        callbackUI(param,553648171,param1);
    }

    @Override
    public void handleReqGetSignHistoryList(RspParam param) {
        Pair<Integer,List<SignEntry>> param1 = null;
        if (param.getErrcode() == 0){
            List<SignEntry> list = EntParser.parseSignList(param.getParam());
            param1 = Pair.create((Integer) getParam(param.getMsgId()), list);
        }
        callbackUI(param,553648172,param1);
    }

    @Override
    public void handleAppList(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                //解析返回的应用列表信息
                return EntParser.parseAppList(rspParam.getParam());
            }
        });
    }

    @Override
    public void handleDefaultOrgs(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                //解析默认机构列表信息

                return EntParser.parseDefaultOrgs(rspParam.getParam());
            }
        });
    }
}
