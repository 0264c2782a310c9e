/*
 * Turns server responses and pushes for the organization module into local state. A lazily created
 * single instance receives each RspParam and pairs it with the request-side value that getParam
 * returns for its message id. It then either hands an RspHandle to commonHandle or checks
 * getErrcode itself. Successful results are parsed by OrganizeParser and written to
 * OrgTableManager tables, sometimes also to org entities held by MemoryCacheManager, and reach the
 * UI through notifyUI, notifyUIObj or callbackUI. Cross-request state lives in OrgServiceShare,
 * and an ERRCODE_ORG_NOT_EXIST answer or an org deletion leads to onOrgNotExist, which announces
 * the disband and wipes the org's local rows in one transaction.
 */
package com.dravivan.sdklib.module.org.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.filehttp.FileHttpManager;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.module.org.remote.OrganizeParser;
import com.dravivan.sdklib.utils.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.org.constant.OrgDefine;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFileCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.TmpNotifyData;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

final class OrgServiceProcess extends BaseServiceProcess implements OrgDefine, IOrgServiceProcess{
    private static final String TAG = "OrgServiceProcess";

    /**
     * Private, so instances come only from getInstance.
     */
    private OrgServiceProcess(){
    }

    /**
     * Being volatile lets the unlocked first null check in getInstance see a fully constructed
     * object that another thread published.
     */
    private static volatile OrgServiceProcess instance = null;
    /**
     * Uses double-checked locking. The class lock is taken only while instance is still null. The
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static OrgServiceProcess getInstance(){
        if (null == instance){
            synchronized (OrgServiceProcess.class){
                if (null == instance){
                    instance = new OrgServiceProcess();
                }
            }
        }
        return instance;
    }

    /**
     * Handlers reach the shared lists and indexes through this method, which calls
     * OrgServiceShare.getInstance() on every use instead of keeping a field.
     */
    @Override
    public OrgServiceShare getServiceShare() {
        return OrgServiceShare.getInstance();
    }

    /**
     * Starts the org list sync and, when its callback fires, wakes one thread waiting on this
     * instance's monitor. The out value passed to the callback is not inspected.
     */
    @Override
    protected void syncModuleData() {
        YLog.d("OrgServiceProcess syncModuleData()");

        OrgManager.getService().syncOrganizeList(new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object out) {

                //同步接口已经完成
                synchronized (OrgServiceProcess.getInstance()) {
                    YLog.protocolLog("org notify");
                    // notify() must be called while holding the monitor it signals, which is why
                    // the synchronized block wraps it; otherwise Java throws
                    // IllegalMonitorStateException. Only one waiter is woken, and any others keep
                    // waiting.
                    OrgServiceProcess.getInstance().notify();
                }
            }
        });
    }

    /**
     * Finishes a create-org request by giving the locally built entity its server id and storing
     * it in the joined, subscribed and org tables and in the memory cache.
     */
    @Override
    public void handleCreateOrganize(final RspParam param) {
        // The OrgEntity the create request was built from. Without it there is nothing to fill
        // with the server id, so the response is dropped and commonHandle is never called.
        final OrgEntity org = getParam(param.getMsgId());
        if (null == org){
            YLog.e("handleCreateOrganize local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // The parser yields the new org id and a creation time. A null result leaves every
                // table and the cache untouched.
                Pair<String, Long> ret = OrganizeParser.parseCreateOrganize(param.getParam());
                if (null == ret){
                    YLog.e("handleCreateOrganize callback param error");
                    return null;
                }
                String orgId = ret.first;
                Long createTime = ret.second;
                // The entity is completed before any table write, so the stored row already
                // carries the server id, the current user as creator, type 6 and the pinyin of its
                // name.
                org.setOrgId(orgId);
                org.setCreater(YueyunClient.getSelfId());
                org.setType(6);
                org.setPinyin(PinyinUtil.cn2py(org.getOrgName()));

                // The creator is recorded as both joined and subscribed. Then the full org row is
                // written and the same object is put in the memory cache under the new id.
                OrgTableManager.getMyJoinedOrgTable().insertOne(org.getOrgId());
                OrgTableManager.getMySubedOrgTable().insertOne(org.getOrgId());
                OrgTableManager.getOrgTable().insertOrgainze(org, true);
                MemoryCacheManager.putOrgEntityCache(orgId, org);
                notifyUI(369123584);
                return null;
            }
        });
    }

    /**
     * Refreshes one org's details from the server into the org table and the memory cache, then
     * sends an UPDATE notice with the parsed entity.
     */
    @Override
    public void handleGetOrganizeDetail(final RspParam param) {
        // The org id the detail request was made for. An empty id returns before commonHandle, and
        // also before the request entry is removed at the end.
        final String orgId = getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleGetOrganizeDetail local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // The parsed entity replaces the stored row and is cached under the request's org
                // id, not under an id read from the response.
                OrgEntity org = OrganizeParser.parseOrganizeEntry(param.getParam());
                if (null == org){
                    YLog.e("handleGetOrganizeDetail callback param error");
                    return null;
                }

                org.setPinyin(PinyinUtil.cn2py(org.getOrgName()));
                OrgTableManager.getOrgTable().insertOrgainze(org, true);
                MemoryCacheManager.putOrgEntityCache(orgId, org);

                // The request time is logged per org id before the UI hears about the change.
                OrgChangeNotify notify = new OrgChangeNotify(OrgChangeNotify.Type.UPDATE,org);
                ReqTimeManager.getInstance().addOrUpdateLog(369098759, DateUtil.currentTime(), orgId);
                OrgServiceProcess.this.notifyUIObj(369124096, notify);
                return null;
            }

            // A failure with ERRCODE_ORG_NOT_EXIST tears the org down locally. Any other failure
            // only returns null.
            @Override
            public Object onFailure() {
                if (param.getErrcode() == ERRCODE_ORG_NOT_EXIST){//组织解散
                    onOrgNotExist(orgId);
                }
                return null;
            }
        });
        // Runs after commonHandle returns, on success and on failure alike, so the share no longer
        // holds this org's detail request.
        this.getServiceShare().removeReqOrgDetail(orgId);
    }

    /**
     * Stores the org ids of one list type, either subscribed or joined, taking the type from the
     * request parameter.
     */
    @Override
    public void handleGetOrganizeIds(final RspParam param) {
        final Integer type = getParam(param.getMsgId());
        if (null == type){
            YLog.e("handleGetOrganizeIds local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // The sync time is logged as soon as the success hook runs, before parsing, so it
                // is refreshed even when the id list comes back null.
                ReqTimeManager.getInstance().addOrUpdateLog(369098757, DateUtil.currentTime(), "syncOrganizeList");
                List<String> orgIds = OrganizeParser.parseOrganizesIds(param.getParam());
                if (null == orgIds){
                    YLog.d("handleGetOrganizeIds callback param null");
                    return null;
                }

                // Type 1 ids go to the subscribed table and type 2 ids to the joined table. Any
                // other type is parsed and then discarded.
                switch (type){
                    case 1:
                        OrgTableManager.getMySubedOrgTable().insertOrgs(orgIds);

                        break;
                    case 2:
                        OrgTableManager.getMyJoinedOrgTable().insertOrgs(orgIds);
                        break;
                }
                return null;
            }
        });
    }

    /**
     * Bulk-inserts the parsed org entities into the org table. There is no request-side parameter,
     * and a null parse result writes nothing.
     */
    @Override
    public void handleReqBatchGetOrgInfo(final RspParam param) {
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                List<OrgEntity> organizes = OrganizeParser.parseBatchGetOrgInfo(param.getParam());
                if (null != organizes) {
                    OrgTableManager.getOrgTable().insertOrgListInfos(organizes);
                }
                return null;
            }
        });
    }

    /**
     * Records a subscription after the server accepts it and adjusts the cached subscriber count.
     */
    @Override
    public void handleSubOrganize(RspParam param) {
        final String orgId = getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleSubOrganize local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // The count is bumped only on the cached entity. If the org is not in
                // MemoryCacheManager, no count changes. Example: a cached subCount of 10 becomes
                // 11.
                OrgTableManager.getMySubedOrgTable().insertOne(orgId);
                OrgEntity orgEntity = MemoryCacheManager.getOrgEntityCache(orgId);
                if (null != orgEntity){
                    orgEntity.setSubCount(orgEntity.getSubCount() + 1);
                }
                OrgServiceProcess.this.notifyUI(369123584);
                return null;
            }

            // Tears the org down on ERRCODE_ORG_NOT_EXIST and still returns super.onFailure(),
            // unlike the detail handler, whose failure hook returns null.
            @Override
            public Object onFailure() {
                if (param.getErrcode() == ERRCODE_ORG_NOT_EXIST){//组织解散
                    OrgServiceProcess.this.onOrgNotExist(orgId);
                }
                return super.onFailure();
            }
        });
    }

    /**
     * Handles leaving an org. The stored pair holds the org id first and a type second, and the
     * type decides which tables are touched.
     */
    @Override
    public void handleQuitOrganize(RspParam param) {
        Pair<String, Integer> ret = getParam(param.getMsgId());
        if (null == ret){
            YLog.e("handleQuitOrganize local param error");
            return;
        }

        final String orgId = ret.first;
        final Integer type = ret.second;
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                // Type 1 drops the subscription and lowers the cached subCount by one. Type 3
                // drops the joined row. The notifyUI call after the switch runs for every type,
                // including values that neither case handles.
                switch (type){
                    case 1:
                        OrgTableManager.getMySubedOrgTable().deleteOne(orgId);
                        OrgEntity orgEntity = MemoryCacheManager.getOrgEntityCache(orgId);
                        if (null != orgEntity){
                            orgEntity.setSubCount(orgEntity.getSubCount() - 1);
                        }
                        break;
                    case 3:
                        OrgTableManager.getMyJoinedOrgTable().deleteOne(orgId);
                        break;
                }
                OrgServiceProcess.this.notifyUI(369123584);

                // Leaving as a member (type 3) also removes the current user from the org's member
                // id table. It then sends a DELETE member notice whose entry holds only the org id
                // and the user id.
                if (type == 3){
                    OrgTableManager.getOrgUserIdTable().deleteOrgainzeMember(orgId, YueyunClient.getSelfId());
                    OrgMemberEntry entryTmp = new OrgMemberEntry();
                    entryTmp.setOrgId(orgId);
                    entryTmp.setUserId(YueyunClient.getSelfId());
                    OrgUserChangeNotify notify = new OrgUserChangeNotify(orgId, OrgUserChangeNotify.Type.DELETE, entryTmp);
                    OrgServiceProcess.this.notifyUIObj(369123840, notify);
                }

                return null;
            }

            @Override
            public Object onFailure() {
                if (param.getErrcode() == ERRCODE_ORG_NOT_EXIST){//组织解散
                    OrgServiceProcess.this.onOrgNotExist(orgId);
                }
                return super.onFailure();
            }
        });
    }

    /**
     * Shared teardown for an org the server reports as gone or deleted. It notifies first, records
     * the id in the share, then deletes the org's local data.
     */
    private void onOrgNotExist(final String orgId){
        // The DISBAND notice carries an entity holding only the org id, so listeners learn nothing
        // else about the org from it.
        OrgEntity entry = new OrgEntity();
        entry.setOrgId(orgId);
        notifyUIObj(369124096, new OrgChangeNotify(OrgChangeNotify.Type.DISBAND, entry));

        // The id is added on every call, so an org torn down twice is added twice. How duplicates
        // are kept depends on the collection OrgServiceShare returns.
        getServiceShare().getOrgNotExistList().add(orgId);

        // Every write uses the transaction's db handle. The invite-notification update and the
        // deletes across the org, subscription, join, article, push-article, member-id and
        // leave-message tables therefore run in one executeInTx call.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // Invite notifications for the org get the agree value 50 before the rows are
                // deleted. This notifyUI call is made from inside the transaction runner.
                OrgTableManager.getOrganizeNotifyTable().updateOrgInviteAgree(db, orgId, 50);
                OrgServiceProcess.this.notifyUI(369098775);

                OrgTableManager.getOrgTable().deleteOrgainze(db, orgId);
                OrgTableManager.getMySubedOrgTable().deleteOne(db, orgId);
                OrgTableManager.getMyJoinedOrgTable().deleteOne(db, orgId);
                OrgTableManager.getOrgArticalTable().deleteOneOrg(db, orgId);
                OrgTableManager.getOrgPushArticalTable().deleteOneOrg(db, orgId);
                OrgTableManager.getOrgUserIdTable().deleteOrgainzeUsers(db, orgId);
                OrgTableManager.getLeaveMsgTable().delOrgLeave(db, orgId);
            }
        });
    }

    /**
     * Removes a member after the server confirms the deletion, then announces it with a DELETE
     * member notice.
     */
    @Override
    public void handleDeleteOrganizeUser(RspParam param) {
        Pair<String, Integer> ret = getParam(param.getMsgId());
        if (null == ret){
            YLog.e("handleDeleteOrganizeUser local param error");
            return;
        }
        final String orgId = ret.first;
        // The pair holds the org id and the removed user's id. The id is unboxed to int here.
        final int userId = ret.second;
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                OrgTableManager.getOrgUserIdTable().deleteOrgainzeMember(orgId, userId);

                OrgMemberEntry entryTmp = new OrgMemberEntry();
                entryTmp.setUserId(userId);
                entryTmp.setOrgId(orgId);
                OrgUserChangeNotify notify = new OrgUserChangeNotify(orgId, OrgUserChangeNotify.Type.DELETE,entryTmp);
                OrgServiceProcess.this.notifyUIObj(369123840, notify);
                return null;
            }
        });
    }

    /**
     * Handles the push that removes the current user from an org. It turns the push into a stored
     * notification and drops the user's membership rows.
     */
    @Override
    public void handleDelOrganizeUserPush(RspParam param) {
        ApplyEntry apply = OrganizeParser.parserDelOrganizeUserPush(param.getParam());
        if (null == apply){
            YLog.e("handleDelOrganizeUserPush param error");
            return;
        }

        // The pushed entry becomes a type 50 notification record. It is stamped with the local
        // time, and the push's fiid is its user.
        apply.setTimeStamp(String.valueOf(DateUtil.currentTime()));
        apply.setType(50);
        apply.setUserId(param.getFiid());
        // Removes the current user, not the fiid user, from the member id table and the joined
        // table. It then refreshes the list and sends a DELETE notice for self.
        OrgTableManager.getOrgUserIdTable().deleteOrgainzeMember(apply.getOrgId(), YueyunClient.getSelfId());
        OrgTableManager.getMyJoinedOrgTable().deleteOne(apply.getOrgId());
        notifyUI(369123584);

        OrgMemberEntry mTmp = new OrgMemberEntry();
        mTmp.setUserId(YueyunClient.getSelfId());
        mTmp.setOrgId(apply.getOrgId());
        OrgUserChangeNotify notify = new OrgUserChangeNotify(apply.getOrgId(), OrgUserChangeNotify.Type.DELETE,mTmp);
        notifyUIObj(369123840, notify);

        // The notification row is written after the membership changes and their notices.
        OrgTableManager.getOrganizeNotifyTable().insertApply(apply);
        notifyUI(369098781);

    }

    /**
     * Refreshes an org's member ids and answers the waiting callback from the local table on the
     * main thread.
     */
    @Override
    public void handleGetOrganizeUserList(RspParam param) {
        // Both the waiting callback and the org id are required. If either is missing, the
        // callback is never invoked for this message.
        final INotifyCallBack callback = getCallback(param.getMsgId());
        final String orgId = getParam(param.getMsgId());
        if (null == callback || null == orgId) {
            YLog.e("handleGetOrganizeUserList local param error");
            return;
        }
        final int errcode = param.getErrcode();
        if (errcode == 0){
            List<Integer> uids = new ArrayList<>();
            OrganizeParser.parserGetOrganizeUserList(param.getParam(), uids);

            // A non-empty id list replaces the stored member ids: delete, then insert. An empty
            // list is only logged, which keeps the previous members. The request time is logged on
            // errcode 0 either way.
            if (uids.size() > 0) {
                OrgTableManager.getOrgUserIdTable().deleteOrgainzeUsers(orgId);
                OrgTableManager.getOrgUserIdTable().insertOrgainzeUserIds(orgId, uids);
            }else{
                YLog.e("handleGetOrganizeUserList callback param error");
            }
            ReqTimeManager.getInstance().addOrUpdateLog(369098779, DateUtil.currentTime(), orgId);
        }else if (errcode == ERRCODE_ORG_NOT_EXIST){//组织解散
            onOrgNotExist(orgId);
        }
        // Posted to the main thread for success and failure alike. The callback receives whatever
        // the member id table holds when the runnable runs, together with the real errcode. After
        // an org-not-exist teardown, that is whatever the teardown left.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<OrgMemberEntry> members = new ArrayList<>();
                OrgTableManager.getOrgUserIdTable().queryOrgainzeMembers(orgId,0, members);

                callback.notifyCallBack(new UIData(369098779,errcode,members));
            }
        });
    }

    @Override
    @Deprecated
    public void handleApplyOrganize(RspParam param) {
        callbackUI(param);
    }

    /**
     * Stores another user's application as a type 11 notification and notifies with the entry. An
     * application pushed with the current user's own id is ignored.
     */
    @Override
    @Deprecated
    public void handleApplyOrganizePush(RspParam param) {
        ApplyEntry apply = OrganizeParser.parserApplyOrganizePush(param.getParam());
        if (null != apply && apply.getUserId() != AuthManager.getService().getSelfId()) {
            apply.setTimeStamp(String.valueOf(DateUtil.currentTime()));
            apply.setType(11);

            OrgTableManager.getOrganizeNotifyTable().insertApply(apply);

            notifyUI(369098770, apply);
        }
    }

    /**
     * Records the answer to a notification from the stored pair. The first element, held in agree,
     * is used as a user id. When the notification's agree value is 2, that id is added to the
     * org's member ids and announced as ADD.
     */
    @Override
    public void handleProcOrganize(RspParam param) {
        Pair<Integer, TmpNotifyData> ret = getParam(param.getMsgId());
        final Integer agree = ret.first;
        final TmpNotifyData notify = ret.second;

        if (0 == param.getErrcode()){
            if (null != notify){
                int agreeValue = notify.getAgree();
                // The notification's ack is set to the TmpNotifyData agree value whether or not it
                // is 2.
                OrgTableManager.getOrganizeNotifyTable().updateAck(notify.getNotificationId(), agreeValue);
                if (agreeValue == 2) {
                    OrgTableManager.getOrgUserIdTable().insertOrgainzeUserId(notify.getOrgId(), agree.intValue());
                    OrgMemberEntry member = new OrgMemberEntry();
                    member.setUserId(agree);
                    member.setOrgId(notify.getOrgId());
                    OrgUserChangeNotify userChangeNotify = new OrgUserChangeNotify(notify.getOrgId(), OrgUserChangeNotify.Type.ADD, member);
                    this.notifyUIObj(369123840, userChangeNotify);
                }
            }
        }else{
            // When the org is gone, the notification is marked 50 first, the same value
            // onOrgNotExist writes for invite rows, and then the org is torn down.
            if (null != notify && param.getErrcode() == ERRCODE_ORG_NOT_EXIST){//组织解散
                OrgTableManager.getOrganizeNotifyTable().updateAck(notify.getNotificationId(), 50);
                onOrgNotExist(notify.getOrgId());
            }
        }

        // callbackUI runs for every outcome, including failures other than ERRCODE_ORG_NOT_EXIST.
        callbackUI(param);
    }

    @Override
    public void handleInviteOrganize(RspParam param) {
        callbackUI(param);
    }

    /**
     * The method is synchronized on the singleton, the same monitor that syncModuleData notifies
     * on.
     */
    @Override
    public synchronized void handleTempleteContentOrganizePush(RspParam param) {
        final OrganizeContent entry = OrganizeParser.parserTempleteContentPush(param.getParam());
        if (null == entry){
            YLog.e("handleTempleteContentOrganizePush param error");
            return;
        }
        // Content with a text body id is stored only once the body file is local. An existing file
        // stores it at once; otherwise a download starts and storing waits for it. Content without
        // a body id is stored immediately.
        String txtId =  entry.getTxtBodyId();
        if (!TextUtils.isEmpty(txtId)) {
            boolean isExist = YFileHelper.isTxtExist(txtId);
            if (isExist) {
                handleContentOrganizePush(entry);
            }else{
                downloadContentFile(txtId,entry);
            }
        }else{
            handleContentOrganizePush(entry);
        }
    }

    /**
     * Downloads the body to the path built from the text id. The content is stored only if the
     * callback reports errcode 0, so a failed download drops the pushed content.
     */
    private void downloadContentFile(String txtId,final OrganizeContent entry){
        String urlstr = HttpFileUrlHelper.getDownloadUrl(txtId, 7, "", 2);
        String path = YFileHelper.getPathByName(YFileHelper.makeTxtName(txtId));
        FileHttpManager.getInstance().download(txtId, path, urlstr, null, new FHttpCallback() {
            @Override
            public void callback(boolean isUpload, String fileId, int errcode) {
                if (errcode == 0){
                    OrgServiceProcess.getInstance().handleContentOrganizePush(entry);
                }
            }
        },false);

    }

    /**
     * Stores one pushed content item. Its status is reset to 0, its URL list is written under its
     * org id, and the UI is notified. A null entry is ignored.
     */
    @Override
    public void handleContentOrganizePush(OrganizeContent entry) {
        if (null != entry){
            entry.setStatus(0);
            OrgTableManager.getOrganizeContentTable().insertOrgContent(entry);
            OrgTableManager.getOrganizeContentSubTable().insertContentSub(entry.getUrlList(), entry.getOrgnizeId());
            notifyUI(369098761, entry);
        }
    }

    /**
     * Turns an invite push into a type 20 notification. The sender's fiid is the notification's
     * user.
     */
    @Override
    public void handleInviteOrganizePush(RspParam param) {
        ApplyEntry apply = OrganizeParser.parserInviteOrganizePush(param.getParam());
        if (null == apply){
            YLog.e("handleInviteOrganizePush param error");
            return;
        }
        apply.setUserId(param.getFiid());
        // Writes a minimal org row built only from the fields the push carries: id, name, logo and
        // pinyin of the name.
        OrgEntity org = new OrgEntity();
        org.setOrgId(apply.getOrgId());
        org.setOrgName(apply.getOrgName());
        org.setLogoId(apply.getLogoId());
        org.setPinyin(PinyinUtil.cn2py(apply.getOrgName()));

        OrgTableManager.getOrgTable().insertOrgListInfo(org);

        apply.setTimeStamp(String.valueOf(DateUtil.currentTime()));
        apply.setType(20);

        OrgTableManager.getOrganizeNotifyTable().insertApply(apply);

        notifyUI(369098767, apply);
    }

    /**
     * Records the current user's answer to an org invite and updates the stored invite
     * notifications.
     */
    @Override
    public void handleAnsInviteOrganize(RspParam param) {
        final TmpNotifyData data  = getParam(param.getMsgId());
        if (null == data){
            YLog.e("handleAnsInviteOrganize local param error");
            return;
        }

        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Agree value 2 joins. The current user goes into the member ids, joined and
                // subscribed tables, followed by the list notice and an ADD member notice.
                if(2 == data.getAgree()){
                    OrgTableManager.getOrgUserIdTable().insertOrgainzeUserId(data.getOrgId(), YueyunClient.getSelfId());
                    OrgTableManager.getMyJoinedOrgTable().insertOne(data.getOrgId());
                    OrgTableManager.getMySubedOrgTable().insertOne(data.getOrgId());
                    notifyUI(369123584);

                    OrgMemberEntry mTmp = new OrgMemberEntry();
                    mTmp.setOrgId(data.getOrgId());
                    mTmp.setUserId(YueyunClient.getSelfId());
                    OrgUserChangeNotify notify = new OrgUserChangeNotify(data.getOrgId(), OrgUserChangeNotify.Type.ADD,mTmp);
                    OrgServiceProcess.this.notifyUIObj(369123840, notify);
                }
                // For any agree value, the invite notifications are updated by org id rather than
                // by notification id.
                int agree = data.getAgree();
                OrgTableManager.getOrganizeNotifyTable().updateOrgInviteAgree(data.getOrgId(), agree);
                notifyUI(369098768);
                return null;
            }

            // Only ERRCODE_ORG_NOT_EXIST leads to teardown here. Other failures only return null.
            @Override
            public Object onFailure() {
                if (param.getErrcode() == ERRCODE_ORG_NOT_EXIST){//组织解散
                    OrgServiceProcess.this.onOrgNotExist(data.getOrgId());
                }
                return null;
            }
        });
        // Removed after commonHandle whatever the outcome. It is skipped only by the early return
        // when data is missing.
        this.getServiceShare().removeReqApplyOrgInvite(data.getOrgId());
    }

    /**
     * A successful delete runs the same local teardown as a disbanded org. callbackUI follows for
     * every errcode.
     */
    @Override
    public void handleDelOrg(RspParam param) {
        final String orgId = getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleDelOrg local param error");
            return;
        }
        if (param.getErrcode() == 0) {
            onOrgNotExist(orgId);
        }
        callbackUI(param);
    }

    /**
     * Applies a subject change to the org table and the cached entity, then notifies with the
     * org's current details.
     */
    @Override
    public void handleUpdateOrgSubject(RspParam param) {
        Pair<String, String> ret = getParam(param.getMsgId());
        if (null == ret){
            YLog.e("handleUpdateOrgSubject local param error");
            return;
        }
        String orgId = ret.first;
        String subject = ret.second;
        if (param.getErrcode() == 0){
            OrgTableManager.getOrgTable().updateOrgSubject(orgId, subject);
            OrgEntity orgEntity = MemoryCacheManager.getOrgEntityCache(orgId);
            if (null != orgEntity){
                orgEntity.setSubject(subject);
            }

            // The entity is read after both updates. If getOrgDetailAutoReq returns null, no
            // UPDATE notice is sent, though callbackUI still runs.
            OrgEntity entity = YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
            if (null != entity) {
                notifyUIObj(369124096, new OrgChangeNotify(OrgChangeNotify.Type.UPDATE, entity));
            }
        }
        callbackUI(param);
    }

    /**
     * Stores content the current user just published, under the singleton's lock.
     */
    @Override
    public synchronized void handlePubOrgnizationContent(RspParam param) {
        OrganizeContent entry = getParam(param.getMsgId());
        if (0 == param.getErrcode()){
            // On success, the server's content id and the org's current maximum index are written
            // into the request's entry. The index is the maximum itself, not the maximum plus one
            // used on the first-load path of handleGetOrgContentList.
            String conentId = OrganizeParser.parserPubContent(param.getParam());
            entry.setContentId(conentId);
            entry.setIndex(OrgTableManager.getOrganizeContentTable().queryMaxIndexByOrgId(entry.getOrgnizeId()));
            // The entry is inserted and announced only if that content id is not stored yet, so a
            // row already present is left as it is.
            boolean isExist = OrgTableManager.getOrganizeContentTable().isOrgContentExist(conentId);
            if (!isExist) {
                OrgTableManager.getOrganizeContentTable().insertOrgContent(entry);
                notifyUI(369098751, entry);
            }
        }
        // callbackUI runs for every errcode with the same entry object. On failure, its fields
        // were not touched by this response.
        callbackUI(param, Integer.valueOf(369098751), entry);
    }

    @Override
    @Deprecated
    public synchronized void handleTempletePubOrgnizationContent(RspParam param) {
    }

    @Override
    public synchronized void handleNewPubOrgnizationContent(RspParam param) {
        callbackUI(param);
    }

    /**
     * The parsed addition string is written against the content id and returned from the hook as
     * the response result.
     */
    @Override
    @Deprecated
    public void handleReqGetContentDetail(final RspParam param) {
        this.commonHandle(param, new RspHandle() {

            @Override
            public Object onSuccess() {
                final String conentId = getParam(param.getMsgId());
                String addtion = OrganizeParser.parserContentDetail(param.getParam());
                OrgTableManager.getOrganizeContentTable().updateAddtionByOrgId(conentId, addtion);
                return addtion;
            }
        });
    }

    /**
     * Pages org content into the content table and answers the UI from local rows, tracking the
     * paging position in the share.
     */
    @Override
    @Deprecated
    public void handleGetOrgContentList(final RspParam param) {
        Pair<String, Integer> ret = getParam(param.getMsgId());
        final String orgId = ret.first;

        final int contentType = ret.second.intValue();
        List<OrganizeContent> contents = new ArrayList<>();
        int errcode = param.getErrcode();

        if( errcode == 0) {
            // All parsed contents are inserted first. Each non-deleted item then also gets its URL
            // list stored and its org name filled in from the org table.
            OrganizeParser.parserOrgContentList(param.getParam(), contents,contentType);
            OrgTableManager.getOrganizeContentTable().insertOrgContents(contents);
            for (OrganizeContent c : contents){
                if (!c.isDeleted()) {
                    OrgTableManager.getOrganizeContentSubTable().insertContentSub(c.getUrlList(), c.getOrgnizeId());
                    String orgname = OrgTableManager.getOrgTable().queryOrgName(c.getOrgnizeId());
                    c.setOrgnizeName(orgname);
                }
            }

            // A share index of 0 marks a first load. Paging then starts at the org's maximum
            // stored index plus one, and the request time is logged. Example: a maximum of 41
            // gives index 42 and REFRESH_UP; a non-zero stored index is used as is, with
            // REFRESH_DOWN.
            boolean isFirstLoad = false;
            int index = this.getServiceShare().getloadContentDownIndex(orgId);
            if (index == 0){
                index = OrgTableManager.getOrganizeContentTable().queryMaxIndexByOrgId(orgId) + 1;
                isFirstLoad = true;
            }
            if ( isFirstLoad){
                ReqTimeManager.getInstance().addOrUpdateLog(369098749, DateUtil.currentTime(), orgId);
            }
            List<OrganizeContent> cachedContents = new ArrayList<>();
            // loadContentDown fills cachedContents starting at index and returns a list. When that
            // list is non-empty, the handler returns after getCallback without calling callbackUI
            // or resetting the index.
            List<Integer> more = OrgTableManager.getOrganizeContentTable().loadContentDown(orgId,cachedContents,contentType,index);
            if (!more.isEmpty()){
                getCallback(param.getMsgId());
                return;
            }
            OrgContentListCallback callback = new OrgContentListCallback(orgId,
                    isFirstLoad? OrgContentListCallback.RefreshType.REFRESH_UP: OrgContentListCallback.RefreshType.REFRESH_DOWN, cachedContents);

            // Set to -1 after a finished load. Only 0 counts as a first load, so the next call
            // does not restart from the maximum.
            this.getServiceShare().setloadContentDownIndex(orgId, -1);
            callbackUI(param, callback);
        }else{
            // onOrgNotExist runs only for ERRCODE_ORG_NOT_EXIST, while callbackUI runs for any
            // failure.
            if (errcode == ERRCODE_ORG_NOT_EXIST) {//组织解散
                onOrgNotExist(orgId);
            }
            callbackUI(param);
        }
    }

    /**
     * Copies a pushed ack onto the stored application matching the org and user, then notifies
     * with the entry. A null parse result is ignored.
     */
    @Override
    public void handleOrgResultPush(RspParam param) {
        ApplyEntry entry = OrganizeParser.parserOrgResultPush(param.getParam());
        if (null != entry){
            OrgTableManager.getOrganizeNotifyTable().updateApplyAck(entry.getOrgId(), entry.getUserId(), entry.getAck());
            notifyUI(369098772,entry);
        }

    }

    /**
     * Handles the pushed answer to an application. It acks the waiting notifications, stores the
     * push as its own notification and adds the member on ack 2.
     */
    @Override
    public void handleOrgInviteAnsResultPush(RspParam param) {
        ApplyEntry entry = OrganizeParser.parserOrgInviteAnsResultPush(param.getParam());
        if (null != entry){

            List<NotifyEntry> notifys = new ArrayList<>();
            // Every unacknowledged type 11 notification for this org and user takes the pushed
            // ack.
            OrgTableManager.getOrganizeNotifyTable().queryNotAckNotify(11, entry.getOrgId(), entry.getUserId(), notifys);
            if ( !notifys.isEmpty() ){
                for (NotifyEntry notify : notifys) {
                    OrgTableManager.getOrganizeNotifyTable().updateAck(notify.getId(), entry.getAck());
                }
            }

            // The org name is read from the local org table, so an org without a stored row gives
            // the notification whatever queryOrgName returns for it.
            entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
            String orgname = OrgTableManager.getOrgTable().queryOrgName(entry.getOrgId());
            entry.setOrgName(orgname);

            // Ack 2 adds the user to both the member id table and the member detail table. It then
            // reads the member back from the detail table for the ADD notice.
            if (entry.getAck() == 2) {
                OrgTableManager.getOrgUserIdTable().insertOrgainzeUserId(entry.getOrgId(), entry.getUserId());
                OrgTableManager.getOrganizeUserTable().insertOrgainzeUserId(entry.getOrgId(),entry.getUserId());
                OrgMemberEntry member = OrgTableManager.getOrganizeUserTable().queryOrgainzeMember(entry.getOrgId(), entry.getUserId());
                OrgUserChangeNotify userChangeNotify = new OrgUserChangeNotify(entry.getOrgId(), OrgUserChangeNotify.Type.ADD, member);
                this.notifyUIObj(369123840, userChangeNotify);
            }

            // The push is then stored as a new notification, so the acked original rows and this
            // result both remain.
            OrgTableManager.getOrganizeNotifyTable().insertApply(entry);

            notifyUI(369098747,entry);

        }

    }

    /**
     * Handles the pushed answer to an invite or application involving the current user, using the
     * same ack propagation as the handler above but over type 20 notifications.
     */
    @Override
    public void handleOrgApplyAnsResultPush(RspParam param) {
        ApplyEntry entry = OrganizeParser.parserOrgApplyAnsResultPush(param.getParam());
        if (null == entry){
            return;
        }

        List<NotifyEntry> notifys = new ArrayList<>();
        OrgTableManager.getOrganizeNotifyTable().queryNotAckNotify(20, entry.getOrgId(), entry.getUserId(), notifys);
        if ( !notifys.isEmpty() ){
            for (NotifyEntry notify : notifys) {
                OrgTableManager.getOrganizeNotifyTable().updateAck(notify.getId(), entry.getAck());
            }
        }

        // Only entry type 70 with ack 2 makes the current user a member. That means the joined
        // table, the member ids, a minimal org row from the push's name and logo, an ADD notice
        // and the list refresh.
        if (70 == entry.getType() && 2 == entry.getAck()) {
            OrgTableManager.getMyJoinedOrgTable().insertOne(entry.getOrgId());
            OrgTableManager.getOrgUserIdTable().insertOrgainzeUserId(entry.getOrgId(), AuthManager.getService().getSelfId());
            OrgMemberEntry member = OrgTableManager.getOrganizeUserTable().queryOrgainzeMember(entry.getOrgId(), YueyunClient.getSelfId());

            OrgEntity org = new OrgEntity();
            org.setOrgId(entry.getOrgId());
            org.setLogoId(entry.getLogoId());
            org.setOrgName(entry.getOrgName());

            OrgTableManager.getOrgTable().insertOrgListInfo(org);

            OrgUserChangeNotify userChangeNotify = new OrgUserChangeNotify(entry.getOrgId(), OrgUserChangeNotify.Type.ADD, member);

            this.notifyUIObj(369123840, userChangeNotify);

            notifyUI(369123584);
        }

        // A timestamp carried by the push is kept. The local clock fills it only when it is
        // missing.
        if (TextUtils.isEmpty(entry.getTimeStamp())) {
            entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));
        }

        OrgTableManager.getOrganizeNotifyTable().insertApply(entry);
        notifyUI(369098746);
    }

    /**
     * Handles the push announcing an org's deletion. It may store a notification and then tears
     * the org down, unless the deletion came from the current user.
     */
    @Override
    public void handleOrgDelPush(RspParam param) {
        ApplyEntry entry =  OrganizeParser.parserOrgDelPush(param.getParam());
        if (null != entry){
            String orgId = entry.getOrgId();
            // isSelf is true when the push's user id equals the current user's id.
            boolean isSelf  = YueyunClient.getSelfId() == entry.getUserId() ? true :false;
            // A type 80 notification is written only for another user's deletion, only once per
            // org and user, and only if getOrgDetailAutoReq returns an entity, since name and logo
            // come from it.
            boolean isExist = OrgTableManager.getOrganizeNotifyTable().existNofify(80, orgId, entry.getUserId());
            if (!isSelf && !isExist){
                entry.setType(80);
                entry.setTimeStamp(String.valueOf(DateUtil.currentTime()));

                OrgEntity orgEntity = YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
                if (null != orgEntity){
                    entry.setOrgName(orgEntity.getOrgName());
                    entry.setLogoId(orgEntity.getLogoId());
                    OrgTableManager.getOrganizeNotifyTable().insertApply(entry);
                }
            }
            // Runs after the notification has read the org's name and logo, because onOrgNotExist
            // deletes the org row. For the current user's own deletion, neither step happens here.
            if (!isSelf){
                onOrgNotExist(orgId);
            }
        }
    }

    @Override
    @Deprecated
    public void handlePopPushOrgContent(String param) {
        // Only the URL list reaches a table. The status, style and timestamp set on content are
        // not written by this handler.
        OrganizeContent content = OrganizeParser.parserPopContentPush(param);
        if (null != content){
            content.setTimeStamp(DateUtil.currentTime());
            content.setStatus(0);
            content.setStyle(2);

            OrgTableManager.getOrganizeContentSubTable().insertContentSub(content.getUrlList(), content.getOrgnizeId());
        }
    }

    /**
     * On errcode 0, a null parse becomes an empty list, so the UI gets a non-null list on success
     * and null on failure. Parsed orgs are also written to the org table.
     */
    @Override
    public void handleReqSearchOrgByName(RspParam param) {
        List<OrgEntity> orgs = null;
        int errcode = param.getErrcode();
        if ( errcode == 0 ) {
            orgs = OrganizeParser.parseBatchGetOrgInfo(param.getParam());
            if (null == orgs){
                orgs = new ArrayList<>();
            }else{
                OrgTableManager.getOrgTable().insertOrgListInfos(orgs);
            }
        }

        callbackUI(param, orgs);

    }

    /**
     * Passes the response straight to callbackUI with no local work.
     */
    @Override
    public void handleOrgContnetJubao(RspParam param) {
        callbackUI(param);
    }

    /**
     * Refreshes one member's detail from the response. The stored pair holds the org id and user
     * id.
     */
    @Override
    public void handleReqGetOrgMemberDetail(RspParam param) {
        Pair<String, Integer> ret = getParam(param.getMsgId());
        if (null == ret){
            YLog.e("handleReqGetOrgMemberDetail local param error");
            return;
        }
        final String orgid = ret.first;
        final Integer userId = ret.second;

        int errcode = param.getErrcode();

        if ( errcode == 0 ) {
            // parserPubContent is reused to pull the addition string out of the response. That
            // string is written as the member's detail before the member is re-read for the UPDATE
            // notice.
            String addtion = OrganizeParser.parserPubContent(param.getParam());
            OrgTableManager.getOrganizeUserTable().updateOrgainzeUserDetail(orgid, userId, addtion);

            OrgMemberEntry member = OrgTableManager.getOrganizeUserTable().queryOrgainzeMember(orgid,userId);

            OrgUserChangeNotify userChangeNotify = new OrgUserChangeNotify(orgid, OrgUserChangeNotify.Type.UPDATE, member);

            notifyUIObj(369123840, userChangeNotify);
        }

        callbackUI(param);
    }

    /**
     * Refreshes member entries for a requested set of user ids and prunes the ids the server did
     * not return.
     */
    @Override
    public void handleReqGetOrgMemberTitle(RspParam param) {
        Pair<String, List<Integer>> ret = getParam(param.getMsgId());
        if (null == ret){
            YLog.e("handleReqGetOrgMemberTitle local param error");
            return;
        }
        final String orgid = ret.first;
        // userIds is the request's own list and is changed in place below.
        List<Integer> userIds = ret.second;

        List<OrgMemberEntry> members = null;
        int errcode = param.getErrcode();

        if ( errcode == 0 ) {
            members = OrganizeParser.parseBatchGetMemberInfo(param.getParam());
            //空的不消除旧数据
            if (null != members && members.size() > 0 ) {
                for (OrgMemberEntry member : members) {
                    member.setOrgId(orgid);
                    // The cast selects List.remove(Object), so the id is removed by value. Without
                    // it, remove(int) would treat the id as an index.
                    userIds.remove((Integer)member.getUserId());
                }
                OrgTableManager.getOrganizeUserTable().insertOrgainzeUsers(orgid, members);
            }
            //不在需要缓存数组中删除已经存在的内容
            if (!userIds.isEmpty()){
                // Ids left in userIds were requested but not returned, and they are deleted from
                // the member id table. Example: request [5, 7, 9] with a response holding 5 and 9
                // leaves [7], so user 7 is deleted. An empty response deletes every requested id.
                for (Integer uid: userIds){
                    OrgTableManager.getOrgUserIdTable().deleteOrgainzeMember(orgid, uid);
                }
            }
        }

        // members is null on failure and holds the parsed list on success, including an empty or
        // null parse.
        callbackUI(param, members);
    }

    /**
     * The parser writes server fields into the request's dir object, which is then sent as an ADD
     * folder notice. callbackUI runs for every errcode.
     */
    @Override
    public void handleReqCreateFolder(RspParam param) {
        ShareFileDir dir = getParam(param.getMsgId());
        if (null == dir){
            YLog.e("handleReqCreateFolder local param error");
            return;
        }
        if (0 == param.getErrcode()){

            OrganizeParser.parserCreateFolder(dir, param.getParam());
            notifyUI(369124352, new ShareFolderChangeNotify(dir, ShareFolderChangeNotify.Type.ADD));

        }
        callbackUI(param);
    }

    /**
     * Only notifies. The updated dir comes from the request, and nothing from the response is
     * parsed.
     */
    @Override
    public void handleReqUpdateFolderRight(RspParam param) {

        ShareFileDir dir = getParam(param.getMsgId());
        if (null == dir){
            YLog.e("handleReqUpdateFolderRight local param error");
            return;
        }
        if (0 == param.getErrcode()){

            notifyUI(369124352, new ShareFolderChangeNotify(dir, ShareFolderChangeNotify.Type.UPDATE));

        }
        callbackUI(param);
    }

    /**
     * The callback stays null on failure. Parsed dirs go only to the UI, with no table write.
     */
    @Override
    public void handleReqListDir(RspParam param) {
        String orgId = getParam(param.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleReqListDir local param error");
            return;
        }
        ShareFolderCallback callback = null;
        if (0 == param.getErrcode()){
            List<ShareFileDir> dirs = OrganizeParser.parseShareFileDir(orgId, param.getParam());
            callback = new ShareFolderCallback(orgId, dirs);
        }

        callbackUI(param, callback);

    }

    /**
     * On success, sends a DELETE folder notice for the request's dir. The response is passed on
     * whatever its errcode.
     */
    @Override
    public void handleReqDelDir(RspParam param) {
        ShareFileDir dir = getParam(param.getMsgId());
        if (null == dir){
            YLog.e("handleReqDelDir local param error");
            return;
        }
        if (param.getErrcode() == 0){
            notifyUI(369124352, new ShareFolderChangeNotify(dir, ShareFolderChangeNotify.Type.DELETE));
        }
        callbackUI(param);
    }

    /**
     * files stays empty on failure, so the UI still gets a ShareFileCallback with the org and dir
     * ids. Parsed files are also written to the share file table.
     */
    @Override
    public void handleReqListFile(RspParam param) {
        Pair<String, String> ret = getParam(param.getMsgId());
        if (null == ret){
            YLog.d("handleReqListFile local param error");
            return;
        }

        String orgId = ret.first;
        String dirId = ret.second;

        ArrayList<ShareFile> files = new ArrayList<>();
        if (0 == param.getErrcode()){
            OrganizeParser.parseShareFile(orgId, dirId, param.getParam(), files);
            OrgTableManager.getShareFileTable().insertShareFiles(files);

        }
        callbackUI(param, new ShareFileCallback(orgId, dirId, files));
    }

    @Override
    public void handleReqDelFile(RspParam param) {
        callbackUI(param, Integer.valueOf(369098841));
    }

    /**
     * The parser writes the key from the response into the request's ShareFile object in place
     * before callbackUI.
     */
    @Override
    public void handleReqGetShareFileUpId(RspParam param) {
        ShareFile file = getParam(param.getMsgId());
        if (null == file){
            YLog.d("handleReqGetShareFileUpId local param error");
            return;
        }

        if (0 == param.getErrcode()){
            OrganizeParser.parserGetUpFileKey(file, param.getParam());

        }
        callbackUI(param, Integer.valueOf(369098855));
    }

    /**
     * Uses the same parser as the upload-key handler to fill the request's ShareFile.
     */
    @Override
    public void handleReqGetShareFileDownId(RspParam param) {
        ShareFile file = getParam(param.getMsgId());
        if (0 == param.getErrcode()){
            OrganizeParser.parserGetUpFileKey(file, param.getParam());
        }
        callbackUI(param, Integer.valueOf(369098794));
    }

    /**
     * On success, the UI gets Pair(0, orgs) with a non-null list, and the same list is stored in
     * the share. On failure, ret stays null.
     */
    @Override
    public void handleReqGetRecommendOrg2B(RspParam param) {
        List<OrgEntity> orgs = null;
        Pair<Integer, List<OrgEntity>> ret = null;
        int errcode = param.getErrcode();
        if (errcode == 0){
            orgs = OrganizeParser.parseRecommandOrgInfo(param.getParam());
            if (null == orgs){
                orgs = new ArrayList<>();
            }
            ret = Pair.create(0, orgs);
            getServiceShare().setRecommendOrgs(orgs);
        }
        callbackUI(param, Integer.valueOf(369098810), ret);
    }

    /**
     * Like the handler above, but the list itself is passed on: an empty list for a null parse,
     * null on failure.
     */
    @Override
    public void handleReqGetRecommendOrg(RspParam param) {
        List<OrgEntity> orgs = null;
        int errcode = param.getErrcode();
        if (errcode == 0){
            orgs = OrganizeParser.parseRecommandOrgInfo(param.getParam());
            if (null == orgs){
                orgs = new ArrayList<>();
            }
            getServiceShare().setRecommendOrgs(orgs);
        }

        callbackUI(param, orgs);
    }

    /**
     * The org id is looked up only on success. On failure, the UI receives null in its place.
     */
    @Override
    public void handleReqSign(RspParam param) {
        String orgId = null;
        int errcode = param.getErrcode();
        if (errcode == 0) {
            orgId = getParam(param.getMsgId());
            OrganizeParser.parserSign(param.getParam());
        }

        callbackUI(param, Integer.valueOf(369098796),orgId);
    }

    /**
     * The pair's first element is the Integer from getParam, read only on success. On failure, ret
     * stays null.
     */
    @Override
    public void handleReqGetSignList(RspParam param) {
        Pair<Integer, List<SignEntry>> ret = null;
        int errcode = param.getErrcode();
        if (errcode == 0) {
            List<SignEntry> entryList = OrganizeParser.parseSignList(param.getParam());
            ret = Pair.create(this.<Integer>getParam(param.getMsgId()), entryList);
        }

        callbackUI(param, Integer.valueOf(369098797), ret);
    }

    /**
     * The hook returns Pair(cate, entities) as the success result. cate is unboxed to int here,
     * then boxed again by Pair.create.
     */
    @Override
    public void handleSearchWithCate(RspParam param) {
        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                int cate = OrgServiceProcess.this.<Integer>getParam(param.getMsgId());
                ArrayList<OrgEntity> outEntities = new ArrayList<>();
                OrganizeParser.parserSearchCate(param.getParam(), outEntities);
                return Pair.create(cate, outEntities);
            }
        });
    }

    /**
     * Parses into the list held by the share and returns that same list, so the UI result and the
     * share refer to one object.
     */
    @Override
    public void handleGetPriceList(RspParam param) {
        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                OrganizeParser.parserPrices(param.getParam(), getServiceShare().getListPrice());
                return getServiceShare().getListPrice();
            }
        });
    }

    /**
     * commonHandle is called without an RspHandle, so this class does no table or notice work for
     * this response.
     */
    @Override
    public void handlePubOrgnizationContentNewImpl(RspParam param) {
        this.commonHandle(param);
    }

    /**
     * Completes a published leave message with server fields and records it as sent by the current
     * user.
     */
    @Override
    public void handlePubLeaveContent(RspParam param) {
        final OrgLeaveMsgEntity leaveEntity = getParam(param.getMsgId());
        if (null == leaveEntity){
            YLog.d("handlePubLeaveContent local param error");
            return;
        }

        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The parser fills the request's entity before it is inserted into the leave table
                // and into the user's published list.
                OrganizeParser.parsePubLeaveMsg(param.getParam(), leaveEntity);
                OrgTableManager.getOrgLeaveMsgTable().insertLeave(leaveEntity);

                OrgTableManager.getMyPubLeaveMsgTable().insertOne(leaveEntity);

                return null;
            }
        });
    }

    /**
     * Pages the current user's published or received leave messages. The request bean's type and
     * timestamp decide the table and whether to reset or append.
     */
    @Override
    public void handleReqLeaveMsgList(RspParam param) {

        final OrgLeaveMsgIdsReqBean orgLeaveMsgIdsReqBean = getParam(param.getMsgId());
        if (null == orgLeaveMsgIdsReqBean) {
            YLog.e("handleReqLeaveMsgList local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<OrgLeaveMsgEntity> leaves = new ArrayList<>();
                OrganizeParser.parserLeaveList(param.getParam(), leaves);
                // A timestamp of 0 or less means a request from the start. Its time is logged
                // under the type, and the type's table is reset to these results instead of
                // appended to. Type 1 uses the published table and type 2 the received table;
                // other types store nothing.
                int type = orgLeaveMsgIdsReqBean.getType();
                long ts = orgLeaveMsgIdsReqBean.getTimestamp();
                if (ts <= 0) {
                    ReqTimeManager.getInstance().addOrUpdateLog(369098787, DateUtil.currentTime(), type+"");
                }
                // Empty results return before any table write, so a fresh request that comes back
                // empty leaves the old rows in place.
                if (leaves.isEmpty()){
                    return null;
                }
                if (type == 1) {
                    if (ts <= 0) {
                        OrgTableManager.getMyPubLeaveMsgTable().resetData(leaves);
                    }else {
                        OrgTableManager.getMyPubLeaveMsgTable().addData(leaves);
                    }
                }else if ( type == 2){
                    if (ts <= 0) {
                        OrgTableManager.getMyReceivedLeaveMsgTable().resetData(leaves);
                    }else {
                        OrgTableManager.getMyReceivedLeaveMsgTable().addData(leaves);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Uses the same paging rule per org. A timestamp of 0 or less logs the time under the org id
     * and resets that org's ids, a positive one appends, and an empty page writes nothing.
     */
    @Override
    public void handleReqOrgLeaveMsgList(RspParam param) {

        final OrgLeaveMsgIdsReqBean orgLeaveMsgIdsReqBean = getParam(param.getMsgId());
        if (null == orgLeaveMsgIdsReqBean) {
            YLog.e("handleReqOrgLeaveMsgList local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<OrgLeaveMsgEntity> leaves = new ArrayList<>();
                OrganizeParser.parserLeaveList(param.getParam(), leaves);
                String orgId = orgLeaveMsgIdsReqBean.getOrgId();
                long ts = orgLeaveMsgIdsReqBean.getTimestamp();
                if (ts <= 0) {
                    ReqTimeManager.getInstance().addOrUpdateLog(369098793, DateUtil.currentTime(), orgId);
                }
                if (leaves.isEmpty()){
                    return null;
                }
                if (ts <= 0) {
                    OrgTableManager.getOrgLeaveMsgIdsTable().resetData(orgId, leaves);
                }else {
                    OrgTableManager.getOrgLeaveMsgIdsTable().addData(leaves);
                }
                return null;
            }
        });
    }

    @Override
    public void handleReqReLeaveOrgMsgImpl(RspParam param) {
        LeaveEntity leave = getParam(param.getMsgId());
        if (null == leave){
            YLog.e("handleReqReLeaveOrgMsgImpl local param error");
            return;
        }

        if (param.getErrcode() == 0){
            // The current status comes from the table, not from the request entity. ORing in 0x100
            // keeps its other bits: stored 0x1 becomes 0x101.
            int status = OrgTableManager.getLeaveMsgTable().queryStatus(leave.getId());

            // mark as replied
            leave.setStatus(0x100|status);
            OrgTableManager.getLeaveMsgTable().updateReplay(leave);

            notifyUI(369098821, leave);
        }

        // callbackUI runs for every errcode, but only success updates the row and sends the leave
        // notice.
        callbackUI(param, Integer.valueOf(369098821));
    }

    /**
     * Stores an incoming leave message. The sender's fiid becomes the publisher and the current
     * user the target.
     */
    @Override
    public void handleReqLeaveMsgPush(RspParam param) {
        OrgLeaveMsgEntity msg = OrganizeParser.parserLeavePush(param.getParam());
        if (null != msg){
            msg.setPubUserId(param.getFiid());
            msg.setTargetUserId(YueyunClient.getSelfId());
            // The message goes into the notify, leave and received tables. The push flag and
            // red-title flag are both set to true before the notices go out.
            OrgTableManager.getLeaveMsgNotifyTable().insertOne(msg);

            ConfigRuntime.getInstance().configLeaveMsgPush(SdkManager.getContext(), true);

            OrgTableManager.getOrgLeaveMsgTable().insertLeave(msg);

            OrgTableManager.getMyReceivedLeaveMsgTable().insertOne(msg);

            ConfigRuntime.getInstance().configLeaveMsgRedTitle(SdkManager.getContext(), true);

            notifyUI(369125632);

            notifyUIObj(369125120, new LeaveMsgChangeNotify(msg, LeaveMsgChangeNotify.ChangeType.NOTIFY));
        }
    }

    @Override
    public void handleReqMsgPush(RspParam param) {
        notifyUI(369098822);
    }

    /**
     * An empty body marks the message as having no detail instead of storing empty content. Either
     * way the row is re-read and sent as UPDATE.
     */
    @Override
    public void handleReqLeaveContent(RspParam param) {
        final String leaveId = getParam(param.getMsgId());
        if (TextUtils.isEmpty(leaveId)){
            YLog.e("handleReqLeaveContent local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String body = OrganizeParser.parserLeaveContent(param.getParam());
                if (TextUtils.isEmpty(body)){//消息内容无效标记
                    OrgTableManager.getOrgLeaveMsgTable().setLeaveMsgNoDetail(leaveId);
                }else {
                    OrgTableManager.getOrgLeaveMsgTable().updateContent(leaveId, body);
                }
                OrgLeaveMsgEntity entry= OrgTableManager.getOrgLeaveMsgTable().queryOne(leaveId);
                LeaveMsgChangeNotify leaveMsgChangeNotify = new LeaveMsgChangeNotify(entry, LeaveMsgChangeNotify.ChangeType.UPDATE);
                notifyUIObj(369125120, leaveMsgChangeNotify);
                return null;
            }
        });
    }

    /**
     * An existing reply row is updated in place. A new one is inserted and its full info requested
     * through reqLeaveMsgInfos with no callback, so the UPDATE notice carries whatever the table
     * holds at that moment.
     */
    @Override
    public void handleReqLeaveReplay(RspParam param) {
        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                OrgLeaveMsgEntity msgEntry = OrganizeParser.parserLeaveReplay(param.getParam());
                if (null != msgEntry){
                    if (OrgTableManager.getOrgLeaveMsgTable().exist(msgEntry.getMsgId())){
                        OrgTableManager.getOrgLeaveMsgTable().updateReply(msgEntry);
                    }else {
                        OrgTableManager.getOrgLeaveMsgTable().insertReply(msgEntry);
                        List<OrgLeaveMsgEntity> orgLeaveMsgEntities = new ArrayList<OrgLeaveMsgEntity>();
                        orgLeaveMsgEntities.add(msgEntry);
                        OrgService.getInstance().reqLeaveMsgInfos(orgLeaveMsgEntities, null);
                    }
                    OrgLeaveMsgEntity msg= OrgTableManager.getOrgLeaveMsgTable().queryOne(msgEntry.getMsgId());
                    LeaveMsgChangeNotify leaveMsgChangeNotify = new LeaveMsgChangeNotify(msg, LeaveMsgChangeNotify.ChangeType.UPDATE);
                    notifyUIObj(369125120, leaveMsgChangeNotify);
                }
                return null;
            }
        });
    }

    /**
     * Handles a pushed reply like the reply response above. It also records the reply in the
     * notify and ids tables, sets the push flag, marks the row unread and sends a NOTIFY-type
     * change.
     */
    @Override
    public void handleReqLeaveReplayPush(RspParam param) {
        OrgLeaveMsgEntity msg = OrganizeParser.parserLeaveReplay(param.getParam());
        if (null != msg){
            OrgTableManager.getLeaveMsgNotifyTable().insertOne(msg);
            ConfigRuntime.getInstance().configLeaveMsgPush(SdkManager.getContext(), true);

            OrgTableManager.getOrgLeaveMsgIdsTable().insertOne(msg);
            if (OrgTableManager.getOrgLeaveMsgTable().exist(msg.getMsgId())){
                OrgTableManager.getOrgLeaveMsgTable().updateReply(msg);
            }else {
                OrgTableManager.getOrgLeaveMsgTable().insertReply(msg);
                List<OrgLeaveMsgEntity> orgLeaveMsgEntities = new ArrayList<OrgLeaveMsgEntity>();
                orgLeaveMsgEntities.add(msg);
                OrgService.getInstance().reqLeaveMsgInfos(orgLeaveMsgEntities, null);
            }

            // Marked unread after the upsert, so a row inserted just above is unread as well.
            OrgTableManager.getOrgLeaveMsgTable().setReaded(msg.getMsgId(), false);

            notifyUI(369125632);

            OrgLeaveMsgEntity targetMsg= OrgTableManager.getOrgLeaveMsgTable().queryOne(msg.getMsgId());
            LeaveMsgChangeNotify leaveMsgChangeNotify = new LeaveMsgChangeNotify(targetMsg, LeaveMsgChangeNotify.ChangeType.NOTIFY);
            notifyUIObj(369125120, leaveMsgChangeNotify);
        }
    }

    /**
     * The response fills server fields into the request's msg. That msg is added to the leave ids
     * table and then updated or inserted like a received reply.
     */
    @Override
    public void handleSendReplayMsgImpl(RspParam param) {
        final OrgLeaveMsgEntity msg = getParam(param.getMsgId());
        if (null == msg){
            YLog.e("handleSendReplayMsgImpl local param error");
            return;
        }
        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                OrganizeParser.parseLeaveMsgReply(param.getParam(), msg);
                OrgTableManager.getOrgLeaveMsgIdsTable().insertOne(msg);
                if (OrgTableManager.getOrgLeaveMsgTable().exist(msg.getMsgId())){
                    OrgTableManager.getOrgLeaveMsgTable().updateReply(msg);
                }else {
                    OrgTableManager.getOrgLeaveMsgTable().insertReply(msg);
                    List<OrgLeaveMsgEntity> orgLeaveMsgEntities = new ArrayList<OrgLeaveMsgEntity>();
                    orgLeaveMsgEntities.add(msg);
                    OrgService.getInstance().reqLeaveMsgInfos(orgLeaveMsgEntities, null);
                }
                OrgLeaveMsgEntity targetMsg= OrgTableManager.getOrgLeaveMsgTable().queryOne(msg.getMsgId());
                LeaveMsgChangeNotify leaveMsgChangeNotify = new LeaveMsgChangeNotify(targetMsg, LeaveMsgChangeNotify.ChangeType.UPDATE);
                notifyUIObj(369125120, leaveMsgChangeNotify);
                return null;
            }
        });
    }

    /**
     * On success, writes the requested praise state for the content id from the stored pair.
     * callbackUI runs for every errcode.
     */
    @Override
    public void handleReqContentPraise(RspParam param) {
        Pair<String, Boolean> ret = getParam(param.getMsgId());
        if (null == ret){
            YLog.e("handleReqContentPraise local param error");
            return;
        }
        boolean isPraise;
        if (param.getErrcode() == 0){
            String contentId = ret.first;
            isPraise = ret.second.booleanValue();

            OrgTableManager.getOrganizeContentTable().updatePariseStatus(isPraise, contentId);
        }
        callbackUI(param, Integer.valueOf(369098816));
    }

    /**
     * One local timestamp is shared by every updated row. A failure writes nothing but is still
     * passed to callbackUI.
     */
    @Override
    public void handleReqContentReadData(RspParam param) {
        if (param.getErrcode() == 0){
            List<OrganizeContent> contents = new ArrayList<>();
            OrganizeParser.parseContentReadCount(param.getParam(), contents);
            long timeStamp = DateUtil.currentTime();
            for (OrganizeContent content: contents){
                OrgTableManager.getOrganizeContentTable().updatePariseReadCount(content.getContentId(), content.getPariseCount(), content.getReadCount(), timeStamp);
            }
        }
        callbackUI(param);
    }

    @Override
    public void handleContentComment(RspParam param) {
        callbackUI(param);
    }

    /**
     * Sets status 2 on success and 3 on failure, keyed by the file's initial id. A missing
     * ShareFile skips both the update and callbackUI.
     */
    @Override
    public void handleOrgShareFile(RspParam param) {
        ShareFile shareFile = getParam(param.getMsgId());
        if (null == shareFile)return;
        if (param.getErrcode() == 0){
            OrgTableManager.getShareFileTable().updateStatusByInitId(shareFile.getInitFileId(), 2);
        }else{
            OrgTableManager.getShareFileTable().updateStatusByInitId(shareFile.getInitFileId(), 3);

        }
        callbackUI(param);
    }

    /**
     * configSubPush is set before parsing, so the flag turns on even when the push fails to parse.
     * The article is written to both the push and article tables, then requested through
     * reqArticleOne. Only a successful answer re-reads the row and notifies.
     */
    public void handleOrgContentPush(RspParam param){

        ConfigRuntime.getInstance().configSubPush(YueyunClient.getAppContext(), true);
        final OrgArtical pushData = OrganizeParser.parserOrgContentPush(param.getParam());
        if (null != pushData){
            OrgTableManager.getOrgPushArticalTable().insertOrUpdateOne(pushData);
            OrgTableManager.getOrgArticalTable().insertOrUpdateOne(pushData);
            //头部一条最新的数据
            YueyunClient.getArticalService().reqArticleOne(pushData.getContentId(), pushData.getPubTime(), new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData uiData) {
                    if (uiData.isRspSuccess()){
                        OrgArtical newOne = OrgTableManager.getOrgArticalTable().queryOne(pushData.getOrgId(), pushData.getContentId(), pushData.getPubTime());
                        notifyUI(369098761, newOne);
                    }
                }
            });
        }
    }

    /**
     * On success, syncs the org's stored article list to the returned items, skipping a null
     * parse, and logs the time either way. ERRCODE_ORG_NOT_EXIST tears the org down.
     */
    public void handleOrgContentIds(RspParam sharedRspParam){

        final String orgId = getParam(sharedRspParam.getMsgId());
        if (TextUtils.isEmpty(orgId)){
            YLog.e("handleOrgContentIds local param error");
            return;
        }

        this.commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<OrgArtical> outItems = OrganizeParser.parseContentIds(sharedRspParam.getParam());
                if (null != outItems){
                    OrgTableManager.getOrgArticalTable().syncArticals(orgId, outItems);
                }
                ReqTimeManager.getInstance().addOrUpdateLog(369098762, DateUtil.currentTime(), orgId);
                return null;
            }

            @Override
            public Object onFailure() {
                if (sharedRspParam.getErrcode() == ERRCODE_ORG_NOT_EXIST){//组织解散
                    OrgServiceProcess.this.onOrgNotExist(orgId);
                }
                return null;
            }
        });
    }

    /**
     * Stores the published article from the request, then fetches it through reqArticleOne. A
     * successful answer re-reads the row and notifies.
     */
    public void handleOrgContentPub(RspParam param) {
        final OrgArtical artical = getParam(param.getMsgId());
        if (null == artical){
            YLog.e("handleOrgContentPub local param error");
            return;
        }

        this.commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                OrgTableManager.getOrgArticalTable().insertOrUpdateOne(artical);
                //头部一条最新的数据
                YueyunClient.getArticalService().reqArticleOne(artical.getContentId(), artical.getPubTime(), new INotifyCallBack<UIData>() {
                    @Override
                    public void notifyCallBack(UIData uiData) {
                        if (uiData.isRspSuccess()){
                            OrgArtical newOne = OrgTableManager.getOrgArticalTable().queryOne(artical.getOrgId(), artical.getContentId(), artical.getPubTime());
                            notifyUI(369098761, newOne);
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Applies a pushed member change for the user in fiid. changeType 1 adds a member with
     * notification type 20, and 2 removes one with type 50.
     */
    public void handleOrgMemberChangePush(final RspParam param){
        Pair<String, Integer> pair = OrganizeParser.parseOrgMemberChange(param.getParam());
        if (null == pair)return;

        String orgId = pair.first;
        int changeType = pair.second;
        int userId = param.getFiid();
        OrgMemberEntry member = new OrgMemberEntry();
        member.setOrgId(orgId);
        member.setUserId(userId);

        ApplyEntry apply = new ApplyEntry();
        apply.setOrgId(orgId);
        apply.setTimeStamp(String.valueOf(DateUtil.currentTime()));
        apply.setUserId(userId);

        // Any other changeType changes no member row and sets no notification type. The
        // notification is still stored, and the member notice goes out as DELETE, since only 1
        // maps to ADD.
        if (changeType == 1) {
            apply.setType(20);
            OrgTableManager.getOrgUserIdTable().insertOrgainzeUserId(orgId, userId);
        }else if (changeType == 2){
            apply.setType(50);
            OrgTableManager.getOrgUserIdTable().deleteOrgainzeMember(orgId, userId);
        }
        OrgTableManager.getOrganizeNotifyTable().insertApply(apply);
        notifyUI(369098781);

        notifyUIObj(369123840,
                new OrgUserChangeNotify(orgId,
                        changeType == 1 ? OrgUserChangeNotify.Type.ADD: OrgUserChangeNotify.Type.DELETE,
                        member)
        );
    }

    /**
     * Inserts the parsed leave message infos into the leave table. There is no request-side
     * parameter to check.
     */
    @Override
    public void handleGetLeaveMsgInfos(RspParam sharedRspParam) {

        this.commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<OrgLeaveMsgEntity> outItems = OrganizeParser.parseBatchGetLeaveMsgInfos(sharedRspParam.getParam());
                OrgTableManager.getOrgLeaveMsgTable().insertLeaves(outItems);
                return null;
            }
        });
    }

    @Override
    @Deprecated
    public void handleContentBuyPush(RspParam param) {

    }

    @Override
    @Deprecated
    public void handleReqContentUrl(RspParam param) {

    }

    @Override
    public int getServiceId() {
        return 22;
    }


    @Override
    public void onStatusChanged() {

    }

}
