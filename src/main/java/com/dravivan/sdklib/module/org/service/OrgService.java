/*
 * Implements the SDK's organization service as a lazily created singleton. It builds request
 * bodies with OrganizePackge and sends them through the inherited commonSend. It reads and writes
 * local tables through OrgTableManager, and for organization entities it checks MemoryCacheManager
 * before the database. Many calls run their work on the fixed pool from OrgServiceShare, and
 * results reach callers through runOnUIThreadObj, callbackUICustom or callbackUIImmediately.
 * Article and leave-message lists share one paging pattern: a timestamp of zero or less means the
 * newest page, ReqTimeManager decides whether ids must be fetched again, and local rows are
 * returned once missing details are requested.
 */
package com.dravivan.sdklib.module.org.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.common.entities.IIndexBean;
import com.dravivan.sdklib.module.friend.remote.MultiRequester2;
import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.module.org.remote.OrganizePackge;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.component.file.PublishFileUploaderTcp;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.org.constant.OrgDefine;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentPubEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.TmpNotifyData;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

/**
 * 组织服务
 */
final class OrgService extends BaseService implements OrgDefine, IOrgService {

    private static final String TAG = OrgService.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to an instance whose construction has not finished.
     */
    private static volatile OrgService instance;

    /**
     * Also the page size the list code compares against. A local article page of exactly this many
     * rows makes the following page prefetch in the background. A leave-message page with fewer
     * rows than this asks the server for more ids before it is read again.
     */
    private static final int ONE_PACKGE_IDS = 10;//一个包 多少个id

    /**
     * Largest batch reqContentReadData sends in one request. For example, 65 contents go out as
     * three requests of 30, 30 and 5.
     */
    private static final int CONTENT_READ_COUNT_PAGE_SIZE = 30;

    /**
     * Private so the only way to obtain the service is getInstance.
     */
    private OrgService() {

    }

    /**
     * Double-checked locking. The first unsynchronized check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static OrgService getInstance() {
        if (instance == null) {
            synchronized (OrgService.class) {
                if (instance == null) {
                    instance = new OrgService();
                }
            }
        }
        return instance;
    }

    @Override
    public OrgServiceShare getServiceShare() {

        return OrgServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        return 22;
    }

    /**
     * 请求 组织文章IDS
     *
     * @param orgId
     */
    private void reqOrgArticalIds(final String orgId, final long timeStamp, INotifyCallBack callBack) {
        // Sends request code 10 for the article id list of orgId from timeStamp onward, with orgId
        // passed to commonSend after the body. Both callers pass a callback that continues through
        // handleReqOrgArticleIds when the response arrives.
        String body = OrganizePackge.createOrgArticalIds(orgId, timeStamp);
        commonSend(10, body, orgId, callBack);
    }

    /**
     * Each regist/unRegist pair in this service uses the same notifier constant, so a callback
     * must be unregistered through the matching method to be removed.
     */
    @Override
    public void registOrgChangeNotify(INotifyCallBack<OrgChangeNotify> callBack) {
        registNotifier(369124096, callBack);
    }

    @Override
    public void unRegistOrgChangeNotify(INotifyCallBack<OrgChangeNotify> callback) {
        unRegistNotifier(369124096, callback);
    }

    @Override
    public void registLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> callback) {
        registNotifier(369125120, callback);
    }

    @Override
    public void unRegistLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> callback) {
        unRegistNotifier(369125120, callback);
    }

    @Override
    public void registOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> callback) {
        registNotifier(369123840, callback);
    }

    @Override
    public void unRegistOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> callback) {
        unRegistNotifier(369123840, callback);
    }

    /**
     * Loads one page of organization articles: the newest page when timeStamp is zero or less,
     * otherwise the page after timeStamp. An empty orgId or a null callBack makes it return
     * without any callback at all. All work runs on the fixed pool, and results reach callBack on
     * the UI thread, marked REFRESH_UP for the first page and REFRESH_DOWN for later ones.
     */
    @Override
    public void getOrgArticalsDown(final String orgId, final long timeStamp, final INotifyCallBack<OrgArticalListCallback> callBack) {


        if (TextUtils.isEmpty(orgId) || callBack == null) {
            return;
        }

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Only a first-page load asks ReqTimeManager. When a refresh is due, the id list
                // is requested from the server before the table is read. Later pages, and first
                // pages that are still fresh, go to the local table through
                // nextAndReqArticlesList.
                if (timeStamp <= 0 && ReqTimeManager.getInstance().needReq(369098762, orgId)) {
                    //需要请求
                    reqOrgArticalIds(orgId, timeStamp, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(final UIData uiData) {
                            //接下来取
                            handleReqOrgArticleIds(uiData, orgId, timeStamp, callBack);
                        }
                    });
                } else {
                    nextAndReqArticlesList(orgId, timeStamp, callBack);
                }
            }
        });

    }

    /**
     * Reads the next page from the article table. If the page is empty, the server is asked for
     * ids and the flow continues through handleReqOrgArticleIds. Otherwise the page is returned at
     * once, or after the articles still lacking a url have been requested.
     */
    private void nextAndReqArticlesList(final String orgId, final long timeStamp, final INotifyCallBack<OrgArticalListCallback> callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                final List<OrgArtical> mData = OrgTableManager.getOrgArticalTable().queryNextArticals(orgId, timeStamp);
                //如果为空的情况 要等待请求了回来，再处理
                if (mData == null || mData.isEmpty()) {
                    reqOrgArticalIds(orgId, timeStamp, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(final UIData uiData) {
                            //等待请求id的数据 返回来后 再取
                            handleReqOrgArticleIds(uiData, orgId, timeStamp, callBack);
                        }
                    });
                } else {
                    //如果缺失内容，去请求缺失的数据
                    List<Artical> invalidArticals = new ArrayList<Artical>();
                    // An empty url marks an article whose details have not been fetched yet. Such
                    // articles are collected, and when any exist the callback is left to
                    // getInvalidDataAndReqs, so the UI gets the page only after that request ends.
                    for (OrgArtical orgArtical : mData) {
                        if (TextUtils.isEmpty(orgArtical.getUrl())) {
                            invalidArticals.add(orgArtical);
                        }
                    }
                    if (invalidArticals.size() == 0) {
                        //都是有效的 直接返回给UI
                        OrgArticalListCallback callbackObj =
                                new OrgArticalListCallback(0, orgId,
                                        timeStamp <= 0 ?
                                                OrgArticalListCallback.RefreshType.REFRESH_UP :
                                                OrgArticalListCallback.RefreshType.REFRESH_DOWN
                                        , mData);

                        runOnUIThreadObj(callBack, callbackObj);

                    } else {
                        //请求无效文章
                        getInvalidDataAndReqs(invalidArticals, orgId, timeStamp, callBack);
                    }

                    //看看下一页是否存在，不存在话，就请求下
                    if (mData.size() == ONE_PACKGE_IDS) {
                        // A page holding exactly ONE_PACKGE_IDS rows suggests more exist, so the
                        // page after its last row is prepared using that row's pubTime; with 10
                        // rows, the tenth row's pubTime is used. This runs whether the current
                        // page went straight to the UI or is still waiting for missing articles.
                        reqNextDatas(orgId, mData.get(mData.size() - 1).getPubTime());
                    }
                }
            }
        });
    }

    /**
     * Continuation after the id request. On success it reads the table through nextArticlesList,
     * which reports an empty table as an empty result rather than requesting again. On failure the
     * callback gets the error code and a null list, with the refresh type chosen from timeStamp as
     * elsewhere.
     */
    private void handleReqOrgArticleIds(UIData uiData, final String orgId, final long timeStamp, final INotifyCallBack<OrgArticalListCallback> callBack) {
        if (uiData.isRspSuccess()) {
            //获取正确，接下来取文章列表
            nextArticlesList(orgId, timeStamp, callBack);
        } else {
            //获取错误
            OrgArticalListCallback callbackObj =
                    new OrgArticalListCallback(uiData.getErrorCode(), orgId,
                            timeStamp <= 0 ?
                                    OrgArticalListCallback.RefreshType.REFRESH_UP :
                                    OrgArticalListCallback.RefreshType.REFRESH_DOWN
                            , null);

            runOnUIThreadObj(callBack, callbackObj);
        }
    }

    /**
     * Refreshing from the top is the down path with timeStamp 0. That selects the first page, the
     * ReqTimeManager check and REFRESH_UP.
     */
    @Override
    public void getOrgArticalsUp(final String orgId, final INotifyCallBack<OrgArticalListCallback> callBack) {
        getOrgArticalsDown(orgId, 0, callBack);
    }

    /**
     * 先下一页的 取本地文章Ids 在去请求文章
     *
     * @param orgId
     * @param timeStamp
     */
    private void nextArticlesList(final String orgId, final long timeStamp, final INotifyCallBack callBack) {
        // Same as nextAndReqArticlesList except in the empty case. Having just fetched ids, it
        // reports success with the empty or null list instead of asking the server again. This
        // keeps an organization with no articles from cycling between the id request and the table
        // read.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                final List<OrgArtical> mData = OrgTableManager.getOrgArticalTable().queryNextArticals(orgId, timeStamp);
                if (mData != null && !mData.isEmpty()) {
                    //有数据 看下是否有未被下载的文章
                    List<Artical> invalidArticals = new ArrayList<Artical>();
                    for (OrgArtical orgArtical : mData) {
                        if (TextUtils.isEmpty(orgArtical.getUrl())) {
                            invalidArticals.add(orgArtical);
                        }
                    }
                    if (invalidArticals.size() == 0) {
                        //都是有效的 直接返回给UI
                        OrgArticalListCallback callbackObj =
                                new OrgArticalListCallback(0, orgId,
                                        timeStamp <= 0 ?
                                                OrgArticalListCallback.RefreshType.REFRESH_UP :
                                                OrgArticalListCallback.RefreshType.REFRESH_DOWN
                                        , mData);

                        runOnUIThreadObj(callBack, callbackObj);
                    } else {
                        //请求无效文章
                        getInvalidDataAndReqs(invalidArticals, orgId, timeStamp, callBack);
                    }
                    //看看下一页是否存在，不存在话，就请求下
                    if (mData.size() == ONE_PACKGE_IDS) {
                        reqNextDatas(orgId, mData.get(mData.size() - 1).getPubTime());
                    }
                } else {
                    OrgArticalListCallback callbackObj =
                            new OrgArticalListCallback(0, orgId,
                                    timeStamp <= 0 ?
                                            OrgArticalListCallback.RefreshType.REFRESH_UP :
                                            OrgArticalListCallback.RefreshType.REFRESH_DOWN
                                    , mData);
                    runOnUIThreadObj(callBack, callbackObj);
                }
            }
        });
    }

    /**
     * Asks the article service for the listed articles. On success it reads the same page from the
     * table again instead of reusing the earlier list, so the callback gets the rows as they are
     * stored after the request. On failure the callback gets the error code and a null list.
     */
    private void getInvalidDataAndReqs(List<Artical> invalidArticals, final String orgId, final long timeStamp, final INotifyCallBack callBack) {
        YueyunClient.getArticalService().reqArticleList(invalidArticals, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData uiData) {
                if (uiData.isRspSuccess()) {
                    List<OrgArtical> mData = OrgTableManager.getOrgArticalTable().queryNextArticals(orgId, timeStamp);
                    OrgArticalListCallback callbackObj =
                            new OrgArticalListCallback(0, orgId,
                                    timeStamp <= 0 ?
                                            OrgArticalListCallback.RefreshType.REFRESH_UP :
                                            OrgArticalListCallback.RefreshType.REFRESH_DOWN
                                    , mData);
                    runOnUIThreadObj(callBack, callbackObj);
                } else {
                    OrgArticalListCallback callbackObj =
                            new OrgArticalListCallback(uiData.getErrorCode(), orgId,
                                    timeStamp <= 0 ?
                                            OrgArticalListCallback.RefreshType.REFRESH_UP :
                                            OrgArticalListCallback.RefreshType.REFRESH_DOWN
                                    , null);
                    runOnUIThreadObj(callBack, callbackObj);
                }

            }
        });
    }

    /**
     * Background preparation of the following page. It runs on whatever thread called it, reads
     * the rows after pubTime and requests their missing articles. No callback of any kind is
     * invoked, and an empty or null result does nothing.
     */
    private void reqNextDatas(String orgId, long pubTime) {
        List<OrgArtical> mData = OrgTableManager.getOrgArticalTable().queryNextArticals(orgId, pubTime);
        if (mData != null && mData.size() > 0) {
            //这里是找到了 去查询是否有待请求的文章
            getInvalidDataAndReq(mData);
        }
    }

    /**
     * Collects the rows whose url is empty and requests them with a null callback, so the result
     * is never awaited or reported here.
     */
    private void getInvalidDataAndReq(List<OrgArtical> mData) {
        List<Artical> invalidArticals = new ArrayList<Artical>();
        for (OrgArtical orgArtical : mData) {
            if (TextUtils.isEmpty(orgArtical.getUrl())) {
                invalidArticals.add(orgArtical);
            }
        }
        YueyunClient.getArticalService().reqArticleList(invalidArticals, null);
    }

    /**
     * Builds an OrgEntity from the name, subject and logo file id on the fixed pool. It then hands
     * the entity to createOrgImpl, which sends it.
     */
    @Override
    public void reqCreateOrganize(final String orgName, final String orgSubject, final String fileID, final INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                OrgEntity orgEntity = new OrgEntity();
                orgEntity.setOrgName(orgName);
                orgEntity.setSubject(orgSubject);
                orgEntity.setLogoId(fileID);
                createOrgImpl(orgEntity, callback);
            }
        });
    }

    /**
     * Adds the current user's name from AuthManager to the create body. Sends request code 21,
     * with the entity passed after the body together with callback.
     */
    private void createOrgImpl(OrgEntity orgEntity, final INotifyCallBack callback) {
        String body = OrganizePackge.createOrganize(orgEntity.getOrgName(), orgEntity.getSubject(), orgEntity.getLogoId(),
                AuthManager.getService().getSelfName());
        commonSend(21, body, orgEntity, callback);
    }

    /**
     * 请求组织详情
     *
     * @param orgId
     */
    private void reqGetOrganizeDetail(final String orgId) {
        //如果为空 无需请求
        if (TextUtils.isEmpty(orgId) || "0".equals(orgId)) {
            return;
        }
        // Fire-and-forget detail request with guards in this order. Past the empty or "0" id
        // check, ReqTimeManager must say a request is due. Then addReqOrgDetail must accept the
        // id; a false return stops a second request for the same id. Finally, ids in the not-exist
        // list are skipped. Code 7 is sent on the fixed pool with a null callback.
        if (!ReqTimeManager.getInstance().needReq(369098759, orgId)) {
            return;
        }
        //防止重复请求
        if (!getServiceShare().addReqOrgDetail(orgId)) {
            return;
        }
        //不存在列表内就不请求
        if (getServiceShare().getOrgNotExistList().contains(orgId)) {
            return;
        }
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String body = OrganizePackge.getOrganizeDetail(orgId);
                commonSend(7, body, orgId, null);
            }
        });

    }

    /**
     * True when ReqTimeManager reports the organization list is due for syncing, using the fixed
     * key "syncOrganizeList" rather than a per-organization key.
     */
    @Override
    public boolean getIsSyncOrganizeList() {
        return ReqTimeManager.getInstance().needReq(369098757, "syncOrganizeList");
    }

    /**
     * Fetches the id lists for two list types through one MultiRequester2, type 2 first and then
     * type 1. Each failing sub-request reports its own error code to callback under the sync
     * constant. When the batch completes, checkOrgInfo requests details for organizations still
     * lacking them and reports the final result.
     */
    @Override
    public void syncOrganizeList(final INotifyCallBack callback) {
        YLog.d("syncOrganizeList..");
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                List<MultiRequester2.IMultiReqParam> multiReqParamList = new ArrayList<MultiRequester2.IMultiReqParam>();
                multiReqParamList.add(new SyncOrgParam(2));
                multiReqParamList.add(new SyncOrgParam(1));

                new MultiRequester2() {
                    @Override
                    public void singleCallback(Object singleParam, int nextIndex, int totalSize, int errorCode) {
                        if (errorCode != 0) {
                            callbackUICustom(369098757, errorCode, callback);
                        }
                    }

                    @Override
                    public void multiCallback() {
                        checkOrgInfo(callback);

                    }

                    // Casts back to SyncOrgParam to read its list type. The callback passed on is
                    // MultiRequester2's own, not the caller's, so the caller hears only through
                    // singleCallback and multiCallback.
                    @Override
                    public int sendSingleReq(MultiRequester2.IMultiReqParam singleParam, INotifyCallBack callback) {
                        SyncOrgParam param = (SyncOrgParam) singleParam;
                        reqGetOrganizeIdList(param.reqType, callback);
                        return 2;
                    }
                }.sendRequest(multiReqParamList);

            }
        });
    }

    /**
     * 获取用户的组织id列表
     */
    private void reqGetOrganizeIdList(int type, INotifyCallBack callback) {
        // Requests the organization id list of the given type with a start time of 0L. The type is
        // passed after the body, so the response side can tell the two sync requests apart.
        String body = OrganizePackge.getOrganizeList(type, 0L);
        commonSend(5, body, type, callback);
    }

    /**
     * 检查用户所属的组织的详细信息
     */
    private void checkOrgInfo(final INotifyCallBack callback) {
        // Looks up organizations in the table that have no info yet and requests them in batches
        // of at most 10 ids. When none lack info, it reports success to callback and raises the
        // organization-list notifier at once. Otherwise the same two steps run after all batches
        // finish.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                List<String> noInfoOrgs = queryNoInfoOrgs();
                if (noInfoOrgs != null && !noInfoOrgs.isEmpty()) {
                    List<MultiRequester2.IMultiReqParam> reqParamList = new ArrayList<MultiRequester2.IMultiReqParam>();
                    if (noInfoOrgs.size() <= 10) {
                        reqParamList.add(new GetOrgInfoParam(noInfoOrgs));
                    } else {
                        //过长 每次10个
                        List<String> newCount = new ArrayList<String>();
                        // Splits the ids into runs of 10; for example, 23 ids become batches of
                        // 10, 10 and 3. A new list is started after each full batch so every
                        // GetOrgInfoParam keeps its own ids. The remainder is added only when
                        // non-empty, so 20 ids give exactly two batches.
                        for (String orgId : noInfoOrgs) {
                            newCount.add(orgId);
                            if (newCount.size() == 10) {
                                reqParamList.add(new GetOrgInfoParam(newCount));
                                newCount = new ArrayList<String>();
                            }
                        }
                        if (!newCount.isEmpty()) {
                            reqParamList.add(new GetOrgInfoParam(newCount));
                        }
                    }
                    new MultiRequester2() {
                        @Override
                        public void singleCallback(Object singleParam, int nextIndex, int totalSize, int errorCode) {
                            // A failed batch reports its error code to the caller's callback under
                            // the detail-check constant, while the other batches carry on.
                            if (errorCode != 0) {
                                callbackUICustom(369098758, errorCode, callback);
                            }
                        }

                        @Override
                        public void multiCallback() {
                            // After all batches: success code 0 to callback, then the UI notifier,
                            // in the same order as the branch for no missing info.
                            callbackUICustom(369098758, 0, callback);
                            notifyUI(369125376);
                        }

                        @Override
                        public int sendSingleReq(MultiRequester2.IMultiReqParam singleParam, INotifyCallBack callback) {
                            YLog.d("check sendSingleReq..");
                            GetOrgInfoParam param = (GetOrgInfoParam) singleParam;
                            reqBatchGetOrgName(param.getIds, callback);
                            return 2;
                        }
                    }.sendRequest(reqParamList);
                } else {
                    callbackUICustom(369098758, 0, callback);
                    notifyUI(369125376);
                }
            }
        });


    }

    private List<String> queryNoInfoOrgs() {
        return OrgTableManager.getOrgTable().queryNoInfoOrgs();
    }

    /**
     * A null or empty id list sends nothing and calls no callback, which would leave a
     * MultiRequester2 caller without a reply for that item. Otherwise it sends request code 6 with
     * the id list passed after the body.
     */
    private void reqBatchGetOrgName(List<String> getIds, INotifyCallBack callback) {

        if (getIds == null || getIds.size() == 0) {
            return;
        }

        String body = OrganizePackge.getOrganizeInfos(getIds);
        commonSend(6, body, getIds, callback);
    }

    /**
     * 请求订阅
     */
    @Override
    public void reqSubOrganize(final String orgId, final INotifyCallBack callback) {


        // Sends the subscribe request for orgId on the fixed pool with request code 25, passing
        // orgId after the body.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String body = OrganizePackge.createSubOrganize(orgId);
                commonSend(25, body, orgId, callback);
            }
        });
    }

    /**
     * Ends the relationship in the given role on the fixed pool. The (orgId, userRole) pair is
     * passed after the body with request code 26.
     */
    @Override
    public void reqReleaseRelationship(final String orgId, final int userRole, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String body = OrganizePackge.createReleaseRelationship(orgId, userRole);
                Pair<String, Integer> userData = new Pair<String, Integer>(orgId, userRole);
                commonSend(26, body, userData, callBack);
            }
        });
    }

    /**
     * 删除组织成员
     */
    @Override
    public void reqDeleteOrganizeUser(final String orgId, final int userId, final int userRole, final INotifyCallBack callback) {
        // Uses the commonSend overload that takes a target user id. userId goes both as that
        // target and inside the (orgId, userId) pair, while the body itself carries only orgId and
        // userRole.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String body = OrganizePackge.deleteOrganizeUser(orgId, userRole);
                Pair<String, Integer> userData = new Pair<String, Integer>(orgId, userId);
                commonSend(28, 0, userId, body, userData, callback);
            }
        });
    }

    /**
     * Requests the member list of orgId with code 27. queryOrgainzeMembersByPage uses it when
     * ReqTimeManager says the cached list is due for refresh.
     */
    private void reqGetOrganizeUserList(String orgId, final INotifyCallBack callback) {
        String body = OrganizePackge.getOrganizeUserList(orgId);
        commonSend(27, body, orgId, callback);
    }


    /**
     * 申请加入组织
     *
     * @param orgId
     * @param orgName
     */
    @Override
    public void reqApplyJoinOrganize(String orgId, String orgName, int content, INotifyCallBack callback) {

        // Runs on the calling thread, unlike the pooled requests. The body carries orgId, orgName,
        // the current user's name and the content value.
        String body = OrganizePackge.applyOrganize(orgId, orgName, AuthManager.getService().getSelfName(), content);
        commonSend(17, body, orgId, callback);
    }

    /**
     * 回复通知
     *
     * @param notificationId
     * @param orgId
     * @param userId
     * @param result
     * @param contentType
     * @param callback
     */
    @Override
    public void reqReplyUserApplication(int notificationId, String orgId, int userId, int result, int contentType, INotifyCallBack callback) {

        // Answers a user's application. The body gets an empty string in its second slot. userId
        // is the target, and the pair passed along holds userId plus a TmpNotifyData of orgId,
        // result and notificationId.
        String body = OrganizePackge.procApplyOrganize(orgId, "", result, contentType);
        Pair<Integer, TmpNotifyData> cookie = new Pair(userId, new TmpNotifyData(orgId, result, notificationId));

        commonSend(19, 0, userId, body, cookie, callback);
    }

    /**
     * 请求邀请人员
     *
     * @param orgId
     * @param orgName
     * @param selectedUser
     */
    @Override
    public void reqInviteUser(final String orgId, final String orgName, final String logosId, final int selectedUser, final INotifyCallBack callback) {
        // Invites selectedUser, passed as commonSend's target user id, on the fixed pool. The body
        // carries the inviter's own name and logosId, and no extra object goes with the request.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String body = OrganizePackge.inviteOrganize(orgId, orgName, YueyunClient.getAuthService().getSelfName(), logosId);
                commonSend(14, 0, selectedUser, body, callback);
            }
        });

    }

    /**
     * 回复邀请通知
     *
     * @param orgId
     * @param applyType
     * @param callback
     */
    @Override
    public void reqAnsInviteOrganize(final int notificationId, final String orgId, final int invitorId,
                                     final int applyType, final int contentType, final INotifyCallBack callback) {
        // Returns silently, without calling callback, when the user is already a member of orgId.
        // It does the same when addReqApplyOrgInvite rejects the id, which stops a repeated answer
        // for the same orgId.
        if (isMember(orgId)) {
            return;
        }
        if (!getServiceShare().addReqApplyOrgInvite(orgId)) {
            return;
        }
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // applyType 3 never reaches the server: the invitation row is updated locally,
                // listeners are notified and callback gets success. Any other type is sent with
                // request code 16, targeting invitorId, together with a TmpNotifyData of orgId,
                // applyType and notificationId.
                if (applyType == 3) {
                    OrgTableManager.getOrganizeNotifyTable().updateOrgInviteAgree(orgId, applyType);
                    notifyUI(369098768);

                    callbackUICustom(369098768, 0, callback);
                } else {
                    String body = OrganizePackge.ansInviteOrganize(orgId, YueyunClient.getAuthService().getSelfName(), applyType, contentType);
                    commonSend(16, 0, invitorId, body, new TmpNotifyData(orgId, applyType, notificationId), callback);
                }
            }
        });


    }

    /**
     * 删除组织
     *
     * @param orgId
     */
    @Override
    public void reqDelOrg(final String orgId, final String subject, final String orgName, final INotifyCallBack callback) {

        // Deletes the organization on the fixed pool with request code 22, passing orgId after the
        // body.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                String body = OrganizePackge.delOrg(orgId);
                commonSend(22, body, orgId, callback);
            }
        });

    }

    /**
     * Sends on the calling thread. updateOrg gets orgId, the new subject and null as its third
     * argument. The (orgId, subject) pair goes with request code 95.
     */
    @Override
    public void reqUpdateOrgSubject(final String orgId, final String subject, final INotifyCallBack callBack) {

        String body = OrganizePackge.updateOrg(orgId, subject, null);

        commonSend(95, body, new Pair(orgId, subject), callBack);

    }

    /**
     * @param orgId    组织ID
     * @param orgName  组织名称
     * @param subject  标题
     * @param addition 更多内容
     * @param fContent 公开内容
     * @param attachs  附件
     * @param callBack 回调
     * @deprecated 发布内容
     */
    @Deprecated
    @Override
    public void reqPubOrgContent(String orgId, String orgName, String subject, String addition, String fContent, List<FileParam> attachs, INotifyCallBack callBack) {
        // Builds a local OrganizeContent matching what was sent, with style 1, the current user as
        // publisher and the current time. This object is passed after the body with request code
        // -1. haveMore is 1 only when addition is non-empty.
        String body = OrganizePackge.getContentReqBody(1, 0, 1, orgId, orgName, subject, addition, fContent, attachs);

        OrganizeContent mCanvasData = new OrganizeContent();
        mCanvasData.setOrgnizeId(orgId);
        mCanvasData.setName(orgName);
        mCanvasData.setContent(subject);
        mCanvasData.setAddtion(addition);
        mCanvasData.setfContent(fContent);
        mCanvasData.setStyle(1);
        mCanvasData.setHaveMore(!TextUtils.isEmpty(addition) ? 1 : 0);
        mCanvasData.setAttachs(attachs);
        mCanvasData.setPublishUserId(YueyunClient.getSelfId());
        mCanvasData.setTimeStamp(DateUtil.currentTime());

        commonSend(-1, body, mCanvasData, callBack);
    }

    /**
     * 模板化后  发布组织通知
     *
     * @param orgId
     * @param orgName
     * @param attachs
     * @param txtBodyId
     * @param callBack
     * @deprecated
     */
    @Deprecated
    @Override
    public void reqTempletePubOrgnizationContent(String orgId, String orgName, List<FileParam> attachs, String txtBodyId, INotifyCallBack callBack) {
        // Template variant with style 3 and a txtBodyId instead of inline text. The publisher id
        // comes from AuthManager rather than YueyunClient.
        String body = OrganizePackge.getTempleteContentReqBody(0, orgId, orgName, attachs, txtBodyId);

        OrganizeContent mCanvasData = new OrganizeContent();
        mCanvasData.setOrgnizeId(orgId);
        mCanvasData.setName(orgName);
        mCanvasData.setStyle(3);
        mCanvasData.setAttachs(attachs);
        mCanvasData.setPublishUserId(AuthManager.getService().getSelfId());
        mCanvasData.setTimeStamp(DateUtil.currentTime());
        mCanvasData.setTxtBodyId(txtBodyId);
        commonSend(47, body, mCanvasData, callBack);
    }

    /**
     * @param content  发布内容
     * @param callBack 回调
     * @deprecated
     */
    @Deprecated
    @Override
    public void reqNewPubOrgnizationContent(final OrganizeContent content, final INotifyCallBack callBack) {
        // Sends the content as built by the caller, both as the body source and as the object
        // passed with request code 63.
        String reqBody = OrganizePackge.getNewContentReqBody(content);
        commonSend(63, reqBody, content, callBack);
    }

    @Deprecated
    @Override
    public void reqContentUrl(String contentId, String orgId, int style, INotifyCallBack callBack) {

    }


    /**
     * @param contentId 内容ID
     * @param callBack  回调
     * @deprecated
     */
    @Deprecated
    @Override
    public void reqGetContentDetail(String contentId, INotifyCallBack callBack) {

        // The body is built by hand with contentId placed inside a JSON string, and contentId is
        // passed along with request code -2.
        String body = String.format("{\"c\":\"%s\"}", contentId);
        commonSend(-2, body, contentId, callBack);
    }

    /**
     * style 1 selects request code -4 and any other value selects -3. The (orgId, style) pair goes
     * with the request, and start, count and isLoadNew shape the body.
     */
    @Deprecated
    private void reqGetOrgContentList(final String orgId, final int style, int start, int count, boolean isLoadNew, final INotifyCallBack callBack) {
        String reqBody = OrganizePackge.getOrgContentList(orgId, start, count, isLoadNew);
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(22);

        commonSend(style == 1 ? -4 : -3, reqBody, Pair.create(orgId, style), callBack);
    }

    @Override
    public OrgMemberEntry queryOrgainzeMember(String orgId, int userId) {
        return OrgTableManager.getOrganizeUserTable().queryOrgainzeMember(orgId, userId);
    }


    @Override
    public void queryLastPushContent(OrganizeContent content) {
        OrgTableManager.getOrganizeContentTable().queryLastPushContent(content);
    }

    @Override
    public void queryWebPushContents(List<OrganizeContent> mData, String orderBy, int count) {
        OrgTableManager.getOrganizeContentTable().queryWebPushContents(mData, orderBy, count);
    }

    /**
     * Synchronized on the singleton, so it cannot run while another synchronized method of this
     * service, such as updatePariseStatus or isPariseByMe, holds the monitor.
     */
    @Override
    synchronized public OrganizeContent queryContentsByContentId(String contentId) {
        return OrgTableManager.getOrganizeContentTable().queryContentsByContentId(contentId);
    }

    @Override
    public void queryPushWebContentPerOrg(List<OrganizeContent> mData, String orderBy, int count) {
        OrgTableManager.getOrganizeContentTable().queryPushWebContentPerOrg(mData, orderBy, count);
    }


    @Override
    public void queryPushWebContentPerOrg(List<OrganizeContent> mData, int count) {
        OrgTableManager.getOrganizeContentTable().queryPushWebContentPerOrg(mData, count);
    }

    @Override
    public void queryPushContents(List<OrganizeContent> mData) {
        OrgTableManager.getOrganizeContentTable().queryPushContents(mData);

    }

    @Override
    synchronized public void updatePariseStatus(boolean pariseStatus, String contentId) {
        OrgTableManager.getOrganizeContentTable().updatePariseStatus(pariseStatus, contentId);
    }

    @Override
    public synchronized boolean isPariseByMe(String contentId) {
        return OrgTableManager.getOrganizeContentTable().isPariseByMe(contentId);
    }

    /**
     * 按关键字搜索组织内容
     *
     * @param keyword
     * @return 搜索结果
     */
    @Override
    public List<SearchOrgEntry> searchOrgContentByKeyword(String keyword) {
        // Returns an empty list, never null, when keyword is null or blank. Otherwise rows from
        // the content table come first, followed by rows from the sub table.
        YLog.d(TAG, "searchOrgContentByKeyword start");
        List<SearchOrgEntry> mList = new ArrayList<SearchOrgEntry>();
        // The temporary list is cleared between the two queries, so the first table's results are
        // not added to mList a second time.
        if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
            ArrayList<SearchOrgEntry> mUrlList = new ArrayList<SearchOrgEntry>();
            OrgTableManager.getOrganizeContentTable().queryOrgByKeyWord(keyword, mUrlList);
            mList.addAll(mUrlList);
            mUrlList.clear();
            OrgTableManager.getOrganizeContentSubTable().queryOrgByKeyWord(keyword, mUrlList);
            mList.addAll(mUrlList);
        }
        YLog.d(TAG, "searchOrgContentByKeyword start end size = " + mList.size());
        return mList;
    }

    /**
     * 发布组织文章
     */
    @Override
    public void reqOrgArticalPub(int articalSourceType, String wapPath, FileParam logo, List<FileParam> fileParams, int contentModle
            , final String orgId, final INotifyCallBack callBack) {

        // Publishes in two steps. The article service uploads and publishes the article, then
        // reqOrgArticalPubImpl links the returned Artical to orgId. If the first step fails, error
        // 10002 goes to callBack and nothing more is sent.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                // Uses queryOrgName, which may start a detail request and return an empty or null
                // name if the organization is not known yet.
                final String orgName = queryOrgName(orgId);
                //先上传文章
                YueyunClient.getArticalService().reqPubArticle(articalSourceType, wapPath, logo, fileParams, contentModle, orgId, orgName
                        , YueyunClient.getAuthService().getSelfName(), new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(UIData uiData) {
                                if (uiData.isRspSuccess()) {
                                    //上传文章成功，那么就发布这个内容
                                    final Artical artical = (Artical) uiData.getData();
                                    reqOrgArticalPubImpl(artical, orgId, callBack);
                                } else {
                                    callbackUICustom(369098760, 10002, callBack);
                                }
                            }
                        });
            }
        });

    }

    /**
     * Sends code 8 on the fixed pool with an OrgArtical holding orgId, the content id and the
     * publish time of the uploaded article. The same values feed both the body and the object
     * passed along.
     */
    private void reqOrgArticalPubImpl(final Artical artical, final String orgId, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String body = OrganizePackge.createOrgArticalPub(orgId, artical.getContentId(), artical.getPubTime());
                OrgArtical cookie = new OrgArtical();
                cookie.setOrgId(orgId);
                cookie.setPubTime(artical.getPubTime());
                cookie.setContentId(artical.getContentId());
                commonSend(8, body, cookie, callBack);
            }
        });
    }

    /**
     * @param callBack
     * @deprecated
     */
    @Deprecated
    @Override
    public void reqOrgService(String orgId, INotifyCallBack callBack) {

    }

    @Override
    public void reqReport() {


    }

    @Override
    public void reqOrgContnetJubao(String contentId, INotifyCallBack callback) {

    }


    /**
     * Counts unread content with a null filter passed straight to the table query, and returns
     * true for any positive count.
     */
    @Override
    public boolean hasUnReadContent() {
        int unReadCount = OrgTableManager.getOrganizeContentTable().queryContentUnReadCount(null);
        return unReadCount > 0;
    }

    /**
     * An empty orgid reports -2 with null data at once, when callBack is set. Otherwise the pool
     * either refreshes from the server, when ReqTimeManager says so, with the response going to
     * callBack, or reads the requested page from the local id table and reports it with code 0.
     * The synchronized keyword covers only the scheduling, not the pooled work.
     */
    @Override
    public synchronized void queryOrgainzeMembersByPage(final String orgid, final int page, final INotifyCallBack callBack) {
        if (TextUtils.isEmpty(orgid)) {
            if (callBack != null) {
                callbackUICustom(369098779, -2, callBack, null);
            }
            return;
        }
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (ReqTimeManager.getInstance().needReq(369098779, orgid)) {
                    reqGetOrganizeUserList(orgid, callBack);
                } else {
                    ArrayList<OrgMemberEntry> mData = new ArrayList<OrgMemberEntry>();
                    OrgTableManager.getOrgUserIdTable().queryOrgainzeMembers(orgid, page, mData);
                    callbackUICustom(369098779, 0, callBack, mData);
                }
            }
        });
    }

    @Override
    public synchronized void queryOrgainzeUserIds(String orgId, List<Integer> mList) {
        OrgTableManager.getOrgUserIdTable().queryOrgainzeUserIds(orgId, mList);
    }

    @Override
    public String queryOrgUserDetail(String orgId, Integer userId) {
        return OrgTableManager.getOrganizeUserTable().queryOrgUserDetail(orgId, userId);
    }

    /**
     * Returns whatever is known now and may start a background detail request, so the result can
     * be null or lack a subject. A cached entity with a non-empty subject is returned without
     * touching ReqTimeManager or the database.
     */
    @Override
    public OrgEntity getOrgDetailAutoReq(String orgId) {
        OrgEntity orgEntity = MemoryCacheManager.getOrgEntityCache(orgId);
        if (orgEntity == null || TextUtils.isEmpty(orgEntity.getSubject())) {
            // When a refresh is due, the cached value, possibly null, is returned and the table is
            // not read. Otherwise the table row is cached, even when it is null, and a null row
            // still calls reqGetOrganizeDetail, which checks ReqTimeManager again itself.
            if (ReqTimeManager.getInstance().needReq(369098759, orgId)) {
                //需要请求
                reqGetOrganizeDetail(orgId);
            } else {
                orgEntity = OrgTableManager.getOrgTable().queryOrgainze(orgId);
                MemoryCacheManager.putOrgEntityCache(orgId, orgEntity);
                if (orgEntity == null) {
                    reqGetOrganizeDetail(orgId);
                }
            }
        }
        return orgEntity;
    }


    @Override
    public String getFid(String url) {
        return StringCommonUtil.getFidFormUrlNew(url);
    }

    @Override
    public void reqOrgContentComment(String orgId, String comment, String contentId, INotifyCallBack callBack) {
        String body = OrganizePackge.orgContentComment(orgId, comment, YueyunClient.getAuthService().getSelfInfo().getUserNameOrIid(), contentId);
        commonSend(72, body, contentId, callBack);
    }


    @Override
    public void updateStatusByInitId(String initId, int status) {
        OrgTableManager.getShareFileTable().updateStatusByInitId(initId, status);
    }

    @Override
    public void updateStatusByRealId(String realId, int status) {
        OrgTableManager.getShareFileTable().updateStatusByRealId(realId, status);
    }

    @Override
    public void reqShareFileUploadSucc(ShareFile shareFile, INotifyCallBack callBack) {
        String body = OrganizePackge.orgShareFile(shareFile.getOrgId(), shareFile.getDirId(), shareFile.getName(),
                shareFile.getFileType(), shareFile.getRealFileId());
        commonSend(67, body, shareFile, callBack);
    }

    /**
     * Prefers a non-empty name in the memory cache, then the table. If the table has no name
     * either, a detail request is started, and the empty or null name is still returned to the
     * caller.
     */
    @Override
    public String queryOrgName(final String orgid) {

        OrgEntity orgEntity = MemoryCacheManager.getOrgEntityCache(orgid);
        if (orgEntity != null) {
            if (!TextUtils.isEmpty(orgEntity.getOrgName())) {
                return orgEntity.getOrgName();
            }
        }
        String orgName = OrgTableManager.getOrgTable().queryOrgName(orgid);
        if (TextUtils.isEmpty(orgName)) {
            reqGetOrganizeDetail(orgid);
        }

        return orgName;
    }

    /**
     * Unlike queryOrgName, a cached entity is used as is: its type is returned whatever it holds,
     * and the table is read only when the cache has no entity. queryOrgLogo follows the same rule
     * for the logo id.
     */
    @Override
    public int queryOrgType(final String orgid) {
        OrgEntity orgEntity = MemoryCacheManager.getOrgEntityCache(orgid);
        if (orgEntity == null) {
            return OrgTableManager.getOrgTable().queryOrgType(orgid);
        }
        return orgEntity.getType();
    }

    @Deprecated
    @Override
    public int queryOrgainzeMoneyId(final String orgid) {

        return OrgTableManager.getOrgTable().queryOrgainzeBeneficiary(orgid);
    }

    @Override
    public String queryOrgLogo(final String orgid) {
        OrgEntity orgEntity = MemoryCacheManager.getOrgEntityCache(orgid);
        if (orgEntity == null) {
            return OrgTableManager.getOrgTable().queryOrgLogo(orgid);
        }
        return orgEntity.getLogoId();
    }

    /**
     * Gathers subscribed and then joined organizations into one list. It then removes duplicates
     * as OrgEntity's equals and hashCode define them. The returned order follows HashSet
     * iteration, not the query order.
     */
    @Override
    synchronized public List<OrgEntity> getALLValidateOrgs() {
        List<OrgEntity> orgs = new ArrayList<OrgEntity>();
        //订阅的组织
        OrgTableManager.getOrgTable().querySubedOrgs(orgs);
        //加入的组织
        OrgTableManager.getOrgTable().queryJoinedOrgs(orgs);

        // The set is filled, the list is cleared and refilled from it, and the set is emptied, so
        // the list returned is the only holder of the deduplicated entries.
        Set<OrgEntity> orgSet = new HashSet<OrgEntity>();
        orgSet.addAll(orgs);
        orgs.clear();
        orgs.addAll(orgSet);
        orgSet.clear();
        return orgs;
    }

    @Override
    synchronized public void queryOrgsByIds(List<String> orgIds, List<OrgEntity> mData) {
        OrgTableManager.getOrgTable().queryOrgsByIds(orgIds, mData);
    }

    /**
     * Integer.MAX_VALUE as the timestamp bound starts from the newest stored content.
     */
    @Override
    public List<OrganizeContent> loadPushContentList(String orgId, int count) {
        return onPullDownPushContentToRefresh(orgId, count, Integer.MAX_VALUE);
    }

    /**
     * Reads at most count pushed contents for orgId, bounded by timeStamp, from the local table
     * only. It never sends a request and returns a new list each call.
     */
    @Override
    public List<OrganizeContent> onPullDownPushContentToRefresh(String orgId, int count, int timeStamp) {
        final List<OrganizeContent> mData = new ArrayList<OrganizeContent>();
        OrgTableManager.getOrganizeContentTable().queryPushContentsDown(orgId, mData, count, timeStamp);
        YLog.d(TAG, "onPullToRefreshDown mData.size() = " + mData.size());

        return mData;
    }

    @Override
    public List<OrganizeContent> onPullUpPushContentToRefresh(String orgId, int count, int timeStamp) {
        return onPullDownPushContentToRefresh(orgId, count, Integer.MAX_VALUE);
    }

    /**
     * Index 0 selects the first-page branch of loadContentDown.
     */
    @Override
    public void loadContentUp(String organizeId, int count, final INotifyCallBack callBack) {
        loadContentDown(organizeId, count, 0, callBack);
    }

    /**
     * Both branches read local rows and get back the indexes where the stored sequence has gaps.
     * Gaps are requested through getCommentBreaksData, and the local page is reported immediately
     * only when there are none.
     */
    @Override
    public void loadContentDown(String organizeId, int count, int index, final INotifyCallBack callBack) {

        // Index 1 returns at once, without any request or callback.
        if (index == 1) {
            //等于1 不进行请求
            return;
        }

        // Largest stored index for the organization. Reading from maxIndex + 1 puts the newest
        // stored row into the first page.
        int maxIndex = OrgTableManager.getOrganizeContentTable().queryMaxIndexByOrgId(organizeId);

        if (index <= 0) {

            //表明是上拉的，第一次进的时候 可能没有存储在内存中，所以给他保存一下
            getServiceShare().setloadContentDownIndex(organizeId, 0);

            ArrayList<OrganizeContent> mData = new ArrayList<OrganizeContent>();

            // Index 0 or below: the stored load index is reset to 0, and the newest page is read
            // from just above maxIndex.
            List<Integer> breakData = OrgTableManager.getOrganizeContentTable()
                    .loadContentDown(organizeId, mData, count, maxIndex + 1);

            if (!breakData.isEmpty()) {
                getCommentBreaksData(organizeId, count, breakData, callBack);
            }

            // With a due refresh, a server list request goes out even when gap requests were also
            // sent. Without one, the local page is reported as REFRESH_UP only when there were no
            // gaps. With gaps, the reply is left to the gap requests.
            if (ReqTimeManager.getInstance().needReq(369098749, organizeId)) {
                reqGetOrgContentList(organizeId, count, maxIndex, Integer.MAX_VALUE, true, callBack);
            } else {
                if (breakData.isEmpty()) {
                    callbackUIImmediately(-3, 0
                            , callBack, new OrgContentListCallback(organizeId, OrgContentListCallback.RefreshType.REFRESH_UP, mData));
                }
            }
        } else {
            ArrayList<OrganizeContent> mData = new ArrayList<OrganizeContent>();
            // Index above 1: the page continues from index. With no gaps it is reported at once as
            // REFRESH_DOWN; otherwise index is stored in OrgServiceShare before the gap requests
            // go out.
            List<Integer> breakData = OrgTableManager.getOrganizeContentTable().loadContentDown(organizeId, mData, count, index);
            if (breakData.isEmpty()) {
                callbackUIImmediately(-3, 0
                        , callBack, new OrgContentListCallback(organizeId, OrgContentListCallback.RefreshType.REFRESH_DOWN, mData));
            } else {

                getServiceShare().setloadContentDownIndex(organizeId, index);
                getCommentBreaksData(organizeId, count, breakData, callBack);

            }
        }

    }

    /**
     * Turns gap indexes from the content table into content-list requests with isLoadNew false.
     * Consecutive gap indexes share one request. A null or empty list sends nothing.
     */
    private void getCommentBreaksData(String orgId, int count, List<Integer> breakData, INotifyCallBack callBack) {
        if (breakData == null || breakData.size() == 0) {
            return;
        }
        // A single gap index b is sent as the values b + 1 and b − 1; for example, b = 7 gives 8
        // and 6.
        if (breakData.size() == 1) {
            int start = breakData.get(0).intValue();
            int end = start - 1;
            reqGetOrgContentList(orgId, count, start + 1, end, false, callBack);
            return;
        }
        int start = 0;
        // Trace for gaps [3, 4, 8, 12]. i = 0 sets start to 2. At i = 1 the step 4 − 3 = 1 is
        // contiguous, so nothing is sent. At i = 2 the step 8 − 4 = 4 sends (5, 2) and sets start
        // to 7. The last index 12 sends (13, 7). For exactly two gaps [a, b] the single request is
        // (b + 1, a − 1).
        for (int i = 0; i < breakData.size(); i++) {
            if (i == 0) {
                //第一个区间的末尾
                start = breakData.get(i).intValue() - 1;
            } else {
                if (i == breakData.size() - 1) {
                    //最后一个
                    reqGetOrgContentList(orgId, count, breakData.get(i).intValue() + 1, start, false, callBack);
                } else {
                    if (breakData.get(i).intValue() - breakData.get(i - 1).intValue() > 1) {
                        reqGetOrgContentList(orgId, count, breakData.get(i - 1).intValue() + 1, start, false, callBack);
                        start = breakData.get(i).intValue() - 1;
                    }
                }
            }
        }
    }


    /**
     * @param selectedDownDatas 需要保存的上拉数据
     * @param oldResultList     之前加载的数据
     * @param oldStartIndex     之前需要请求的起始值
     * @return 不为空返回新的区间
     */
    private int[] getDownIndex(List<IIndexBean> selectedDownDatas, List<IIndexBean> oldResultList
            , int oldStartIndex) {
        int lastEndIndex = oldStartIndex;
        int newStartIndex = 0;
        if (selectedDownDatas.size() > 1) {

            int newEndValue = selectedDownDatas.get(0).getIndex();

            if (oldStartIndex - newEndValue <= 1) {

                oldResultList.add(selectedDownDatas.get(0));
                //接下来的添加的时候 可能是连续的也可能是不连续的，需要再次判断
                lastEndIndex = selectedDownDatas.get(selectedDownDatas.size() - 1).getIndex();
                for (int i = 1; i < selectedDownDatas.size(); i++) {
                    if (selectedDownDatas.get(i - 1).getIndex() - selectedDownDatas.get(i).getIndex() > 1) {
                        //不是连续的，保存新区间
                        lastEndIndex = selectedDownDatas.get(i - 1).getIndex();
                        newStartIndex = selectedDownDatas.get(i).getIndex();
                        break;
                    } else {
                        //连续的区间 可以一次性保存
                        oldResultList.add(selectedDownDatas.get(i));
                    }
                }

            } else {
                //新获取的区间数据和原本的区间不连续
                newStartIndex = newEndValue;
            }
        } else {
            oldResultList.addAll(selectedDownDatas);
            if (!oldResultList.isEmpty()) {
                lastEndIndex = selectedDownDatas.get(0).getIndex();
            }
        }

        return new int[]{lastEndIndex, newStartIndex};
    }

    /**
     * Searches by name on the fixed pool. page is encoded in the body, and no object goes with
     * request code 24.
     */
    @Override
    public void reqSearchOrgByName(final String keyWord, final int page, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String body = OrganizePackge.getSearchOrg(keyWord, page);
                commonSend(24, body, callBack);
            }
        });
    }

    @Override
    public void reqGetOrgMemberDetail(String orgId, int userId, INotifyCallBack callBack) {
        String body = OrganizePackge.getOrgMemberDetail(orgId, userId);
        commonSend(98, body, Pair.create(orgId, userId), callBack);
    }

    @Deprecated
    @Override
    public void reqGetOrgMemberTitle(String orgId, List<Integer> userIdList, INotifyCallBack callBack) {

        // Returns silently on an empty orgId, a null or empty user list, or a null callBack.
        // Otherwise the (orgId, userIdList) pair goes with request code 99.
        if (TextUtils.isEmpty(orgId) || userIdList == null || userIdList.isEmpty() || callBack == null) {
            return;
        }

        String body = OrganizePackge.getOrgMembersSubject(orgId, userIdList);
        commonSend(99, body, Pair.create(orgId, userIdList), callBack);
    }

    /**
     * The folder's three permission fields go into the body in member, vip, subscriber order, and
     * the ShareFileDir is passed with request code 100.
     */
    @Override
    public void reqCreateFolder(ShareFileDir shareFileDir, INotifyCallBack callBack) {
        String body = OrganizePackge.getCreateShareFolder(
                shareFileDir.getOrgId(),
                shareFileDir.getName(),
                shareFileDir.getPermissionMem(),
                shareFileDir.getPermissionVip(),
                shareFileDir.getPermissionSub()
        );
        commonSend(100, body, shareFileDir, callBack);
    }

    /**
     * Same permission order as reqCreateFolder, but the folder is named by its id. The
     * ShareFileDir goes with request code 101.
     */
    @Override
    public void reqUpdateFolderRight(ShareFileDir shareFileDir, INotifyCallBack callBack) {
        String body = OrganizePackge.getUpdateFolderRight(
                shareFileDir.getOrgId(),
                shareFileDir.getId(),
                shareFileDir.getPermissionMem(),
                shareFileDir.getPermissionVip(),
                shareFileDir.getPermissionSub()
        );
        commonSend(101, body, shareFileDir, callBack);
    }

    @Override
    public void reqListDir(String orgId, INotifyCallBack callBack) {
        String body = OrganizePackge.getListDir(orgId);
        //mData: orgId
        commonSend(102, body, orgId, callBack);
    }

    @Override
    public void reqDelDir(ShareFileDir shareFileDir, INotifyCallBack callBack) {
        String body = OrganizePackge.getDelDir(shareFileDir.getOrgId(), shareFileDir.getId());
        commonSend(105, body, shareFileDir, callBack);
    }

    /**
     * The (orgId, dirId) pair is passed with the page request, code 104, while page appears only
     * in the body.
     */
    @Override
    public void reqListFile(String orgId, String dirId, final int page, INotifyCallBack callBack) {
        String body = OrganizePackge.getListFile(orgId, dirId, page);
        commonSend(104, body, Pair.create(orgId, dirId), callBack);
    }

    /**
     * Deletes by the file's real id and passes no object with request code 89.
     */
    @Override
    public void reqDelFile(ShareFile shareFile, INotifyCallBack callBack) {
        String body = OrganizePackge.getDelFiel(shareFile.getOrgId(), shareFile.getDirId(), shareFile.getRealFileId());
        commonSend(89, body, callBack);
    }

    /**
     * The upload key is requested by name and file type, while reqGetShareFileDownId below asks by
     * getRealFileId. Both pass the ShareFile along.
     */
    @Override
    public void reqGetShareFileUpId(ShareFile shareFile, INotifyCallBack callBack) {
        String body = OrganizePackge.getShareFileKey(shareFile.getOrgId(), shareFile.getDirId(), shareFile.getName(), shareFile.getFileType());
        commonSend(103, body, shareFile, callBack);
    }

    @Override
    public void reqGetShareFileDownId(ShareFile shareFile, INotifyCallBack callBack) {
        String body = OrganizePackge.getDownloadShareFileKey(shareFile.getOrgId(), shareFile.getDirId(), shareFile.getRealFileId());
        commonSend(42, body, shareFile, callBack);
    }

    @Override
    public void reqGetRecommendOrg2B(INotifyCallBack callBack) {
        // PRODUCT_ID is parsed with Integer.parseInt on every call, so a non-numeric value throws
        // NumberFormatException before anything is sent.
        String body = OrganizePackge.getRecommendOrg2B(Integer.parseInt(YueyunConfigs.PRODUCT_ID));
        commonSend(43, body, callBack);
    }

    @Override
    public void reqGetRecommendOrg(INotifyCallBack callBack) {

        // A non-empty cached list goes to callBack directly on the calling thread, not through the
        // UI-thread helpers, and no request is made. Only an empty cache leads to request code 58.
        List<OrgEntity> orgEntityList = getServiceShare().getRecommendOrgs();
        if (orgEntityList.size() > 0) {
            callBack.notifyCallBack(new UIData(369098810, 0, orgEntityList));
        } else {

            String body = OrganizePackge.reqGetRecommendOrg(Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            commonSend(58, body, callBack);
        }
    }

    private void autoSubRecommandOrgs(List<OrgEntity> orgEntityList) {
        List<String> subOrgList = new ArrayList<String>();
        if (subOrgList.isEmpty()) {
            for (int i = 0; i < orgEntityList.size(); i++) {
                OrgEntity entity = orgEntityList.get(i);
                reqSubOrganize(entity.getOrgId(), null);
            }
        } else {
            for (OrgEntity entity : orgEntityList) {
                boolean isContain = false;
                for (String subId : subOrgList) {
                    if (entity.getOrgId().equals(subId)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    reqSubOrganize(entity.getOrgId(), null);
                }
            }
        }
    }


    /**
     * Only content is passed along with the request; orgId and contentId appear in the body alone.
     */
    @Override
    public void reqSign(String orgId, String contentId, String content, INotifyCallBack callBack) {
        String body = OrganizePackge.getSign(orgId, contentId, content);
        commonSend(44, body, content, callBack);
    }


    /**
     * An empty orgId selects request code 45, otherwise 46. page is passed along with either code.
     */
    @Override
    public void reqGetSignList(String orgId, String contentId, int page, INotifyCallBack callBack) {
        String body = OrganizePackge.getSignList(orgId, contentId, page);
        commonSend(TextUtils.isEmpty(orgId) ? 45 : 46, body, page, callBack);
    }

    @Override
    public void deletePushContent(OrgArtical orgArtical) {
        OrgTableManager.getOrgPushArticalTable().deleteOne(orgArtical);
    }

    /**
     * updateContentStatus and updateOneContentStatus call different table methods. Both are
     * synchronized on this service.
     */
    @Override
    synchronized public void updateContentStatus(String contentId, int status) {
        OrgTableManager.getOrganizeContentTable().updateContentStatus(contentId, status);
    }

    @Override
    synchronized public void updateOneContentStatus(String contentId, int status) {
        OrgTableManager.getOrganizeContentTable().updateOneContentStatus(contentId, status);
    }

    @Override
    synchronized public void delteOrgContent(String contentId) {
        OrgTableManager.getOrganizeContentTable().deleteContent(contentId);

    }

    @Override
    public void delOrgPopContent() {
    }

    @Deprecated
    @Override
    public void queryPopPushContents(List<OrganizeContent> mData) {
    }

    @Deprecated
    @Override
    public int queryPopPushContentUnReadCount() {
        return 0;
    }

    @Deprecated
    @Override
    public void queryLastPopPushContent(OrganizeContent orgContent) {
    }

    @Deprecated
    @Override
    public void loadContentList(String orgId, int style, INotifyCallBack callBack) {
    }

    @Deprecated
    @Override
    public void loadPopPushContentList(String orgId, INotifyCallBack callBack) {
    }

    @Deprecated
    @Override
    public void onPullContentToRefreshDown(String orgId, int style, int index, INotifyCallBack callBack) {
    }

    @Deprecated
    @Override
    public void onPullContentToRefreshUp(String orgId, int style, int index, INotifyCallBack callBack) {
    }

    @Deprecated
    @Override
    public void onPullDownPushContentToRefresh(String orgId, int count, long timeStamp, INotifyCallBack callBack) {
    }

    @Deprecated
    @Override
    public void onPullUpPushContentToRefresh(String orgId, int count, long timeStamp, INotifyCallBack callBack) {
    }

    @Override
    public List<OrganizeContent> queryContentsByUserId(int userId) {
        return null;
    }

    @Override
    public void searchWithCate(int type, int up, int down, int end, INotifyCallBack callBack) {
        // Locale.US keeps the %d output in ASCII digits, whatever the device's locale.
        String body = String.format(Locale.US, "{\"p\":%d,\"a\":%d,\"b\":%d,\"c\":%d}", type, up, down, end);
        commonSend(48, body, type, callBack);
    }

    /**
     * The key is the current user's id followed by SHARE_DEFAULT_ORG_ID, so each user has a
     * separate default. An unset value returns an empty string.
     */
    @Override
    public String getDefaultOrgId() {
        SharedPreferences preferences = getShareCurEnterprise();
        return preferences.getString(YueyunClient.getSelfId() + "SHARE_DEFAULT_ORG_ID", "");
    }

    /**
     * Private preferences file for the current-enterprise settings. getSharedPreferences hands
     * back the same instance for the same name within the process.
     */
    private SharedPreferences getShareCurEnterprise() {
        SharedPreferences preferences = SdkManager.getContext().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
        return preferences;
    }

    @Override
    public List<Integer> getPriceList(String department, INotifyCallBack callBack) {

        // A non-empty cached price list is returned without sending any request.
        List<Integer> priceList = getServiceShare().getListPrice();
        if (priceList.size() > 0) {
            return priceList;
        } else {
            String body = String.format(Locale.getDefault(), "{\"z\":%s}", department);
            commonSend(48, body, callBack);
            return getServiceShare().getListPrice();
        }
    }

    @Deprecated
    @Override
    public synchronized void queryNotifys(List<NotifyEntry> mData) {
        OrgTableManager.getOrganizeNotifyTable().queryNotifys(mData);
    }

    @Override
    public synchronized void queryNotifysAll(List<INotifyEntry> mData) {
        OrgTableManager.getOrganizeNotifyTable().queryNotifysAll(mData);
    }

    @Override
    public synchronized NotifyEntry queryApplyNotify(String orgId) {
        return OrgTableManager.getOrganizeNotifyTable().queryApplyNotify(orgId);
    }

    @Override
    synchronized public void updateAck(int nid, int stauts) {
        OrgTableManager.getOrganizeNotifyTable().updateAck(nid, stauts);
    }

    @Override
    public synchronized int insertDraft(DraftEntity draftEntity) {
        return OrgTableManager.getPublishEditDraftsTable().insertDraft(draftEntity);
    }

    @Override
    public synchronized void deleteDraft(int draftIndex) {
        OrgTableManager.getPublishEditDraftsTable().deleteDraft(draftIndex);
    }

    @Override
    public synchronized int queryDraftsCount() {
        return OrgTableManager.getPublishEditDraftsTable().queryCount();
    }

    /**
     * A null list is ignored. Otherwise the list is cleared before the drafts are added, so it
     * ends up holding only the current drafts.
     */
    @Override
    public void queryDraftsDB(List<DraftEntity> mList) {
        if (mList == null) {
            return;
        }
        mList.clear();
        OrgTableManager.getPublishEditDraftsTable().queryDrafts(mList);
    }

    @Override
    synchronized public void updateDraft(DraftEntity editBean) {
        OrgTableManager.getPublishEditDraftsTable().updateDraft(editBean);
    }

    @Override
    public boolean exist(String orgId) {
        return OrgTableManager.getOrgTable().exist(orgId);
    }

    @Override
    synchronized public void updateStatus(int ignore) {
        OrgTableManager.getOrganizeNotifyTable().updateStatus(ignore);
    }

    @Deprecated
    @Override
    synchronized public void queryNotifyTimestampMAX(NotifyEntry notifyEntry) {
        OrgTableManager.getOrganizeNotifyTable().queryNotifyTimestampMAX(notifyEntry);
    }


    @Override
    synchronized public int queryUnReadNotifys(int type) {
        return OrgTableManager.getOrganizeNotifyTable().queryUnReadNotifys(type);
    }


    @Override
    synchronized public void insertShareFile(ShareFile shareFile) {
        OrgTableManager.getShareFileTable().insertShareFile(shareFile);
    }

    @Override
    synchronized public void updateShareFileRealId(ShareFile shareFile) {
        OrgTableManager.getShareFileTable().updateShareFileRealId(shareFile);
    }

    @Override
    synchronized public void deleteShareFile(String initFileId) {
        OrgTableManager.getShareFileTable().deleteShareFile(initFileId);
    }

    @Override
    synchronized public void delShareFileByLocalPath(String localPath) {
        OrgTableManager.getShareFileTable().delShareFileByLocalPath(localPath);
    }

    @Override
    synchronized public void queryUpFailureFileListByDir(String dirId, List<ShareFile> fileList) {
        OrgTableManager.getShareFileTable().queryUpFailureFileListByDir(dirId, fileList);
    }

    /**
     * Same contract as queryDraftsDB: null is ignored and a non-null list is cleared before it is
     * filled.
     */
    @Override
    synchronized public void queryLocalFilesByDir(String dirId, List<ShareFile> fileList) {
        if (fileList == null) {
            return;
        }

        fileList.clear();
        OrgTableManager.getShareFileTable().queryLocalFilesByDir(dirId, fileList);
    }

    private FileParam createGetBodyFile(OrgContentPubEntity orgContentPubEntity) {
        FileParam body = new FileParam();
        String fileName = DateUtil.currentTime() + "init.txt";
        byte[] json = null;
        try {
            json = orgContentPubEntity.toBodyJson().getBytes();
            YFileHelper.createWriteFileContent(fileName, json);
            body.setFileName(fileName);
            body.setFileType(7);
            orgContentPubEntity.setBodyFile(body);
            return body;
        } catch (JSONException e) {
            YLog.e("catch", e);
        }
        return null;
    }

    @Deprecated
    @Override
    public void reqPubOrgnizationContentNew(OrgContentPubEntity orgContentPubEntity, INotifyCallBack callBack) {

    }

    private void pubOrgnizationContentNewImpl(OrgContentPubEntity orgContentPubEntity, INotifyCallBack callBack) {
        String body = OrganizePackge.getPubContentBody(orgContentPubEntity);
        commonSend(60, body, orgContentPubEntity, callBack);
    }

    /**
     * 发送组织留言请求
     */
    @Override
    public void reqSendLeaveMsg(String orgId, int targetUserId, String content, List<String> fileParams, final INotifyCallBack callback) {
        // Nothing is sent, and callback is not called, when there is neither text nor any
        // attachment.
        if (TextUtils.isEmpty(content) && (fileParams == null || fileParams.isEmpty())) {
            return;
        }
        final OrgLeaveMsgEntity leaveMsgEntity = new OrgLeaveMsgEntity();
        leaveMsgEntity.setOrgId(orgId);
        leaveMsgEntity.setTargetUserId(targetUserId);

        // A null content is treated as an empty string here. reqReplayLeaveMsg has no such guard
        // and needs non-null content.
        LeaveMsgBean bean = managerWordFile(content == null ? "" : content);
        leaveMsgEntity.setSendBean(bean);

        final ArrayList<FileParam> attachs = new ArrayList<FileParam>();
        if (fileParams != null && !fileParams.isEmpty()) {
            bean.setHasAttach(true);
            // Each attachment name must contain a dot. The part before the last dot becomes the
            // FileParam id with file type 1; for example, photo.jpg gives the id photo.
            for (String attach : fileParams) {
                FileParam fileParam = new FileParam(attach.substring(0, attach.lastIndexOf(".")), attach, 1);
                attachs.add(fileParam);
            }
        }
        String txtFileId = bean.getTxtFileId();
        // When managerWordFile wrote long text to a local file, that file is uploaded like an
        // attachment with type 7, under its id plus ".txt".
        if (txtFileId != null) {
            FileParam fileParam = new FileParam(txtFileId, txtFileId + ".txt", 7);
            attachs.add(fileParam);
        }

        // The publisher id is set to the current user before any upload, so it is part of the
        // entity the send step later uses.
        leaveMsgEntity.setPubUserId(YueyunClient.getSelfId());
        if (!attachs.isEmpty()) {
            bean.setAttachs(attachs);
            // Every file is uploaded first. On success, the type-7 text file is taken out of
            // attachs and only its uploaded id is kept on the bean, then the message is sent. On
            // failure nothing is sent and callback is not called.
            PublishFileUploaderTcp.getInstance().uploadAttachs(attachs, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String tempId, boolean success) {

                    if (success) {
                        //正文文件上传后只保留其id
                        for (FileParam mFile : attachs) {
                            if (mFile.getFileType() == 7) {
                                bean.setTxtFileId(mFile.getFileId());
                                // Removing inside the for-each is allowed only because the loop
                                // breaks right after; continuing the iteration would throw
                                // ConcurrentModificationException.
                                attachs.remove(mFile);
                                break;
                            }
                        }
                        sendLeaveMsgImpl(leaveMsgEntity, callback);
                    }
                }
            }, true);
        } else {
            sendLeaveMsgImpl(leaveMsgEntity, callback);
        }

    }

    /**
     * 处理文字内容：过长的部分放入正文或写入文件
     *
     * @param mWordContent
     */
    private LeaveMsgBean managerWordFile(String mWordContent) {
        // Splits message text by length into a title, an inline detail or a text file. The
        // breakpoints are 60 and 300 characters.
        LeaveMsgBean bean = new LeaveMsgBean();
        // Up to 60 characters, including the empty string, the whole text is the title and no
        // detail is set.
        if (mWordContent.length() <= 60) {
            bean.setMsgTitle(mWordContent);

        } else if (mWordContent.length() > 60 && mWordContent.length() <= 300) {
            // From 61 to 300 characters, the first 61 become the title and the rest the content,
            // flagged as detail. For example, 100 characters give a 61-character title and 39
            // characters of content; 61 characters give an empty content.
            bean.setMsgTitle(mWordContent.substring(0, 61));
            bean.setMsgContent(mWordContent.substring(61, mWordContent.length()));
            bean.setHasDetail(true);
        } else {
            // Over 300 characters, the first 61 are the title and the remainder is written to a
            // new file named from the current time.
            bean.setMsgTitle(mWordContent.substring(0, 61));

            File mFile = YFileHelper.newFileByName(DateUtil.currentTime() + ".txt");
            String fileName = mFile.getName();
            // txtFileId is the file name without its extension. It is set before writing, so it is
            // present even if the write fails and only the stack trace is printed.
            bean.setTxtFileId(fileName.substring(0, fileName.lastIndexOf(".")));
            String fileBody = mWordContent.substring(61, mWordContent.length());

            try {
                FileWriter fw = new FileWriter(mFile);
                fw.write(fileBody);
                fw.flush();
                fw.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bean;

    }

    /**
     * Sends code 32 to the target user. The whole entity goes with the request, and the body uses
     * the bean's title, content, text id and attachments.
     */
    private void sendLeaveMsgImpl(OrgLeaveMsgEntity leaveMsgEntity, INotifyCallBack callback) {
        LeaveMsgBean leaveMsgBean = leaveMsgEntity.getSendBean();
        String body = OrganizePackge.getLeaveMsgBody(leaveMsgEntity.getOrgId(), leaveMsgBean.getMsgTitle(), leaveMsgBean.getMsgContent(), leaveMsgBean.getTxtFileId(), leaveMsgBean.getAttachs());
        commonSend(32, 0, leaveMsgEntity.getTargetUserId(), body, leaveMsgEntity, callback);
    }

    /**
     * Requests one message's content with msgId passed along and no callback.
     */
    @Override
    public void reqLeaveMsgContent(String msgId) {
        commonSend(36, OrganizePackge.createLeaveMsgDetail(msgId), msgId, null);
    }

    @Override
    public void reqLeaveMsgReplayDetail(String msgId) {
        commonSend(37, OrganizePackge.createLeaveMsgReplyDetail(msgId), msgId, null);
    }

    /**
     * Same upload-then-send flow as reqSendLeaveMsg, but without the empty-input guard and without
     * setting a publisher id. The entity is keyed by msgId and carries a reply bean.
     */
    @Override
    public void reqReplayLeaveMsg(String msgId, String content, List<String> fileParams, INotifyCallBack callback) {
        final OrgLeaveMsgEntity leaveMsgEntity = new OrgLeaveMsgEntity();
        leaveMsgEntity.setMsgId(msgId);

        LeaveMsgBean bean = managerWordFile(content);
        leaveMsgEntity.setReplyBean(bean);

        final ArrayList<FileParam> attachs = new ArrayList<FileParam>();
        if (fileParams != null && !fileParams.isEmpty()) {
            bean.setHasAttach(true);
            for (String attach : fileParams) {
                FileParam fileParam = new FileParam(attach.substring(0, attach.lastIndexOf(".")), attach, 1);
                attachs.add(fileParam);
            }
        }
        String txtFileId = bean.getTxtFileId();
        if (txtFileId != null) {
            FileParam fileParam = new FileParam(txtFileId, txtFileId + ".txt", 7);
            attachs.add(fileParam);
        }

        if (!attachs.isEmpty()) {
            bean.setAttachs(attachs);
            PublishFileUploaderTcp.getInstance().uploadAttachs(attachs, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String tempId, boolean success) {

                    if (success) {
                        for (FileParam mFile : attachs) {
                            if (mFile.getFileType() == 7) {
                                bean.setTxtFileId(mFile.getFileId());
                                attachs.remove(mFile);
                                break;
                            }
                        }
                        sendReplyMsgImpl(leaveMsgEntity, callback);
                    }
                }
            }, true);
        } else {
            sendReplyMsgImpl(leaveMsgEntity, callback);
        }
    }

    private void sendReplyMsgImpl(OrgLeaveMsgEntity leaveMsgEntity, INotifyCallBack callback) {
        String body = OrganizePackge.getLeaveReplyBody(leaveMsgEntity);
        commonSend(38, body, leaveMsgEntity, callback);
    }

    /**
     * Only entries with getFrom() == 1 count. Type 1 returns their largest update time, and type 2
     * their smallest. A null or empty list, or any other pullType, returns 0. Under type 2, if no
     * entry has from 1, the result stays Long.MAX_VALUE. For example, times 5 and 9 give 9 for
     * type 1 and 5 for type 2.
     */
    @Override
    public long obtainTimeStamp(int pullType, List<LeaveEntity> mData) {

        long timeStamp = 0;
        if (mData == null || mData.size() == 0) {
            return timeStamp;
        }

        // Starting at 0 means a list where every counted update time is 0 or less also returns 0.
        if (1 == pullType) {
            //取最大的更新时间
            for (LeaveEntity entity : mData) {
                if (entity.getFrom() == 1) {
                    if (entity.getUpdateTime() > timeStamp) {
                        timeStamp = entity.getUpdateTime();
                    }
                }
            }
        } else if (2 == pullType) {
            //取最小的更新时间
            timeStamp = Long.MAX_VALUE;
            for (LeaveEntity entity : mData) {
                if (entity.getFrom() == 1) {
                    if (entity.getUpdateTime() < timeStamp) {
                        timeStamp = entity.getUpdateTime();
                    }
                }
            }
        }

        return timeStamp;
    }

    @Override
    public void ignoreLeave(String msgId) {
        // Reads the current status so the 0x200 flag can be ORed in without losing other bits. For
        // example, 0x3 becomes 0x203, and a status already carrying the flag stays the same.
        int status = OrgTableManager.getLeaveMsgTable().queryStatus(msgId);
        //子状态 本地忽略
        OrgTableManager.getLeaveMsgTable().updateStatus(msgId, status | 0x200);
        // A second update stores the same flagged status together with the current time as the
        // reply time.
        LeaveEntity leaveEntity = new LeaveEntity();
        leaveEntity.setId(msgId);

        leaveEntity.setStatus(status | 0x200);
        leaveEntity.setReplayTime(DateUtil.currentTime());
        OrgTableManager.getLeaveMsgTable().updateUpdateTime(leaveEntity);
    }

    /**
     * An empty contentId sends nothing and calls no callback. Otherwise b is 1 when isPraised is
     * true and 2 when it is false, and the (contentId, isPraised) pair goes with request code 64.
     */
    @Override
    public void reqContentPraise(String contentId, boolean isPraised, INotifyCallBack callBack) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        String body = String.format("{\"a\":\"%s\",\"b\":%d}", contentId, isPraised ? 1 : 2);
        commonSend(64, body, Pair.create(contentId, isPraised), callBack);
    }

    /**
     * Null or empty input sends nothing. More than CONTENT_READ_COUNT_PAGE_SIZE contents are split
     * into batches, each sent with the same callBack, so a caller may get one reply per batch.
     */
    @Override
    public void reqContentReadData(List<OrganizeContent> contents, INotifyCallBack callBack) {

        if (contents == null || contents.isEmpty()) {
            return;
        }
        if (contents.size() > CONTENT_READ_COUNT_PAGE_SIZE) {
            List<OrganizeContent> mData = new ArrayList<OrganizeContent>();
            for (OrganizeContent content : contents) {
                mData.add(content);
                // Each full batch is sent and a new list started, so a list already handed to
                // reqContentReadDataImpl is not added to later.
                if (mData.size() == CONTENT_READ_COUNT_PAGE_SIZE) {
                    reqContentReadDataImpl(mData, callBack);
                    mData = new ArrayList<OrganizeContent>();
                }
            }
            if (!mData.isEmpty()) {
                reqContentReadDataImpl(mData, callBack);
            }

        } else {
            reqContentReadDataImpl(contents, callBack);
        }

    }

    @Override
    public String getOrgUserTitle(String orgId, int userId) {

        return OrgTableManager.getOrganizeUserTable().getOrgUserTitle(orgId, userId);
    }

    /**
     * Membership is read only from the local joined-organizations table; no request is made.
     */
    @Override
    public boolean isMember(String orgId) {
        return OrgTableManager.getMyJoinedOrgTable().exist(orgId);
    }

    @Override
    public boolean isSubed(String orgId) {
        return OrgTableManager.getMySubedOrgTable().exist(orgId);
    }

    /**
     * Requests details for the given entities with code 41, passing callBack as is.
     */
    @Override
    public void reqLeaveMsgInfos(List<OrgLeaveMsgEntity> ids, final INotifyCallBack callBack) {
        String req = OrganizePackge.createLeaveMsgInfos(ids);
        commonSend(41, req, callBack);
    }

    /**
     * Callers here pass target 1 for published and 2 for received messages, with clean true only
     * for first-page refreshes. The bean passed along records a null orgId, target and timeStamp.
     */
    private void reqMyLeaveMsgIds(long timeStamp, int target, boolean clean, INotifyCallBack callBack) {
        String body = OrganizePackge.createMyLeaveMsgIds(timeStamp, target, clean);
        OrgLeaveMsgIdsReqBean reqBody = new OrgLeaveMsgIdsReqBean(null, target, timeStamp);
        commonSend(35, body, reqBody, callBack);
    }

    /**
     * Per-organization form of reqMyLeaveMsgIds, sent with code 40. The bean passed along is
     * recorded with target 3.
     */
    private void reqOrgLeaveMsgIds(long timeStamp, String orgId, boolean clean, INotifyCallBack callback) {
        String body = OrganizePackge.createOrgLeaveMsgIds(timeStamp, orgId, clean);
        OrgLeaveMsgIdsReqBean reqBean = new OrgLeaveMsgIdsReqBean(orgId, 3, timeStamp);
        commonSend(40, body, reqBean, callback);
    }

    /**
     * First page (timeStamp ≤ 0): if ReqTimeManager says key "1" is due, ids are refreshed with
     * clean true before reading. Otherwise the table is read directly. Errors in the id request go
     * to callBack with REFRESH_UP and null data.
     */
    @Override
    public void getMyPubLeaveMsgsDown(final long timeStamp, final INotifyCallBack<LeaveMsgListCallback> callBack) {

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (timeStamp <= 0) {
                    if (ReqTimeManager.getInstance().needReq(369098787, "1")) {
                        //需要请求
                        reqMyLeaveMsgIds(timeStamp, 1, true, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData uiData) {
                                //接下来取
                                if (uiData.isRspSuccess()) {
                                    getMyPubMsgSucc(timeStamp, callBack, 1);
                                } else {
                                    LeaveMsgListCallback callbackObj =
                                            new LeaveMsgListCallback(uiData.getErrorCode(), null
                                                    , LeaveMsgListCallback.RefreshType.REFRESH_UP, null);
                                    runOnUIThreadObj(callBack, callbackObj);
                                }
                            }
                        });
                    } else {
                        getMyPubMsgSucc(timeStamp, callBack, 1);
                    }
                } else {
                    //已经有时间戳了 判断下数据是否足够
                    List<OrgLeaveMsgEntity> mData = OrgTableManager.getMyPubLeaveMsgTable().queryNextMsgs(timeStamp);
                    // Fewer than ONE_PACKGE_IDS local rows, such as 7 of 10, may mean the table
                    // lacks the next page. In that case the server is asked for more ids with
                    // clean false before the read is repeated; a full page is used as is.
                    if (mData == null || mData.size() < ONE_PACKGE_IDS) {
                        //去询问是否有下一页数据
                        reqMyLeaveMsgIds(timeStamp, 1, false, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData uiData) {
                                //接下来取
                                if (uiData.isRspSuccess()) {
                                    getMyPubMsgSucc(timeStamp, callBack, 1);
                                } else {
                                    LeaveMsgListCallback callbackObj =
                                            new LeaveMsgListCallback(uiData.getErrorCode(), null
                                                    , LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
                                    runOnUIThreadObj(callBack, callbackObj);
                                }
                            }
                        });
                    } else {
                        callbackMyLeaveMsgAndReqNextDatas(1, null, timeStamp, callBack, mData);
                    }
                }
            }
        });
    }

    /**
     * An empty or null page is reported as success with null data. Otherwise entries missing
     * publisher info are completed first. pub is the list kind handed on to
     * callbackMyLeaveMsgAndReqNextDatas.
     */
    private void getMyPubMsgSucc(final long timeStamp, final INotifyCallBack<LeaveMsgListCallback> callBack, int pub) {
        List<OrgLeaveMsgEntity> mData = OrgTableManager.getMyPubLeaveMsgTable().queryNextMsgs(timeStamp);
        if (mData == null || mData.isEmpty()) {
            LeaveMsgListCallback callbackObj =
                    new LeaveMsgListCallback(0, null
                            , timeStamp <= 0 ?
                            LeaveMsgListCallback.RefreshType.REFRESH_UP :
                            LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
            runOnUIThreadObj(callBack, callbackObj);
            //没数据
        } else {

            callbackMyLeaveMsgAndReqNextDatas(pub, null, timeStamp, callBack, mData);
        }
    }

    /**
     * Received-list counterpart of getMyPubMsgSucc, reading the received leave-message table.
     */
    private void getMyReceivedMsgSucc(final long timeStamp, final INotifyCallBack<LeaveMsgListCallback> callBack, int pull) {
        List<OrgLeaveMsgEntity> mData = OrgTableManager.getMyReceivedLeaveMsgTable().queryNextMsgs(timeStamp);
        if (mData == null || mData.isEmpty()) {
            LeaveMsgListCallback callbackObj =
                    new LeaveMsgListCallback(0, null
                            , timeStamp <= 0 ?
                            LeaveMsgListCallback.RefreshType.REFRESH_UP :
                            LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
            runOnUIThreadObj(callBack, callbackObj);
            //没数据
        } else {

            callbackMyLeaveMsgAndReqNextDatas(pull, null, timeStamp, callBack, mData);
        }
    }

    /**
     * Organization counterpart of getMyPubMsgSucc, reading the organization's leave-message id
     * table for orgId and reporting orgId in the callback.
     */
    private void getOrgMsgSucc(final String orgId, final long timeStamp, final INotifyCallBack<LeaveMsgListCallback> callBack, int pull) {
        List<OrgLeaveMsgEntity> mData = OrgTableManager.getOrgLeaveMsgIdsTable().queryNextMsgs(orgId, timeStamp);
        if (mData == null || mData.isEmpty()) {
            LeaveMsgListCallback callbackObj =
                    new LeaveMsgListCallback(0, orgId
                            , timeStamp <= 0 ?
                            LeaveMsgListCallback.RefreshType.REFRESH_UP :
                            LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
            runOnUIThreadObj(callBack, callbackObj);
            //没数据
        } else {
            callbackMyLeaveMsgAndReqNextDatas(pull, orgId, timeStamp, callBack, mData);
        }
    }

    /**
     * Entries with pubUserId 0 lack publisher info. If any exist, their details are requested
     * first. On success the page is read again from the table chosen by pulType (1 published, 2
     * received, 3 organization) so the callback gets the updated rows. A pulType outside 1 to 3
     * would report success with null data.
     */
    private void callbackMyLeaveMsgAndReqNextDatas(final int pulType, final String orgId, final long timeStamp, final INotifyCallBack<LeaveMsgListCallback> callBack, List<OrgLeaveMsgEntity> mData) {

        //没有发布者信息的留言需要先请求详情
        List<OrgLeaveMsgEntity> needInfo = new ArrayList<OrgLeaveMsgEntity>();

        for (OrgLeaveMsgEntity entity : mData) {
            if (entity.getPubUserId() == 0) {
                needInfo.add(entity);
            }
        }
        LeaveMsgListCallback.RefreshType refreshType = timeStamp <= 0 ?
                LeaveMsgListCallback.RefreshType.REFRESH_UP :
                LeaveMsgListCallback.RefreshType.REFRESH_DOWN;

        // Without entries needing info, mData is reported exactly as read, with no further
        // request.
        if (!needInfo.isEmpty()) {

            reqLeaveMsgInfos(needInfo, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData uiData) {
                    if (uiData.isRspSuccess()) {
                        List<OrgLeaveMsgEntity> mData = null;
                        if (pulType == 1) {
                            mData = OrgTableManager.getMyPubLeaveMsgTable().queryNextMsgs(timeStamp);
                        } else if (pulType == 2) {
                            mData = OrgTableManager.getMyReceivedLeaveMsgTable().queryNextMsgs(timeStamp);
                        } else if (pulType == 3) {
                            mData = OrgTableManager.getOrgLeaveMsgIdsTable().queryNextMsgs(orgId, timeStamp);
                        }
                        LeaveMsgListCallback callbackObj =
                                new LeaveMsgListCallback(0, orgId, refreshType, mData);

                        runOnUIThreadObj(callBack, callbackObj);
                    } else {
                        LeaveMsgListCallback callbackObj =
                                new LeaveMsgListCallback(uiData.getErrorCode(), orgId, refreshType, null);

                        runOnUIThreadObj(callBack, callbackObj);
                    }
                }
            });

        } else {
            LeaveMsgListCallback callbackObj =
                    new LeaveMsgListCallback(0, orgId, refreshType, mData);

            runOnUIThreadObj(callBack, callbackObj);
        }


    }

    /**
     * Top refresh is the down path with timeStamp 0.
     */
    @Override
    public void getMyPubLeaveMsgsUp(final INotifyCallBack<LeaveMsgListCallback> callBack) {
        getMyPubLeaveMsgsDown(0, callBack);
    }

    /**
     * Received counterpart of getMyPubLeaveMsgsDown, using ReqTimeManager key "2", target 2 and
     * list kind 2.
     */
    @Override
    public void getMyReceivedLeaveMsgsDown(final long timeStamp, final INotifyCallBack<LeaveMsgListCallback> callBack) {

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (timeStamp <= 0) {
                    if (ReqTimeManager.getInstance().needReq(369098787, "2")) {
                        //需要请求
                        reqMyLeaveMsgIds(timeStamp, 2, true, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData uiData) {
                                //接下来取
                                if (uiData.isRspSuccess()) {
                                    getMyReceivedMsgSucc(timeStamp, callBack, 2);
                                } else {
                                    LeaveMsgListCallback callbackObj =
                                            new LeaveMsgListCallback(uiData.getErrorCode(), null
                                                    , LeaveMsgListCallback.RefreshType.REFRESH_UP, null);
                                    runOnUIThreadObj(callBack, callbackObj);
                                }
                            }
                        });
                    } else {
                        getMyReceivedMsgSucc(timeStamp, callBack, 2);
                    }
                } else {
                    //已经有时间戳了 判断下数据是否足够
                    final List<OrgLeaveMsgEntity> mData = OrgTableManager.getMyReceivedLeaveMsgTable().queryNextMsgs(timeStamp);
                    if (mData == null || mData.size() < ONE_PACKGE_IDS) {
                        //去询问是否有下一页数据
                        reqMyLeaveMsgIds(timeStamp, 2, false, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData uiData) {
                                //接下来取
                                if (uiData.isRspSuccess()) {
                                    getMyReceivedMsgSucc(timeStamp, callBack, 2);
                                } else {
                                    LeaveMsgListCallback callbackObj =
                                            new LeaveMsgListCallback(uiData.getErrorCode(), null
                                                    , LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
                                    runOnUIThreadObj(callBack, callbackObj);
                                }
                            }
                        });
                    } else {
                        callbackMyLeaveMsgAndReqNextDatas(2, null, timeStamp, callBack, mData);
                    }
                }
            }
        });
    }


    @Override
    public void getMyReceivedLeaveMsgsUp(final INotifyCallBack<LeaveMsgListCallback> callBack) {
        getMyReceivedLeaveMsgsDown(0, callBack);
    }

    /**
     * Per-organization counterpart, with ReqTimeManager keyed by orgId and list kind 3. The
     * first-page error callback carries orgId, while the later-page error callback passes null for
     * it.
     */
    @Override
    public void getOrgLeaveMsgsDown(final long timeStamp, final String orgId, final INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (timeStamp <= 0) {
                    if (ReqTimeManager.getInstance().needReq(369098793, orgId)) {
                        //需要请求
                        reqOrgLeaveMsgIds(timeStamp, orgId, true, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData uiData) {
                                if (uiData.isRspSuccess()) {
                                    getOrgMsgSucc(orgId, timeStamp,
                                            callback, 3);
                                } else {
                                    LeaveMsgListCallback callbackObj =
                                            new LeaveMsgListCallback(uiData.getErrorCode(), orgId
                                                    , LeaveMsgListCallback.RefreshType.REFRESH_UP, null);
                                    runOnUIThreadObj(callback, callbackObj);
                                }
                            }
                        });
                    } else {
                        getOrgMsgSucc(orgId, timeStamp, callback, 3);
                    }
                } else {
                    //已经有时间戳了 判断下数据是否足够
                    List<OrgLeaveMsgEntity> mData = OrgTableManager.getOrgLeaveMsgIdsTable().queryNextMsgs(orgId, timeStamp);
                    if (mData == null || mData.size() < ONE_PACKGE_IDS) {
                        //去询问是否有下一页数据
                        reqOrgLeaveMsgIds(timeStamp, orgId, false, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData uiData) {
                                if (uiData.isRspSuccess()) {
                                    getOrgMsgSucc(orgId, timeStamp,
                                            callback, 3);
                                } else {
                                    LeaveMsgListCallback callbackObj =
                                            new LeaveMsgListCallback(uiData.getErrorCode(), null
                                                    , LeaveMsgListCallback.RefreshType.REFRESH_DOWN, null);
                                    runOnUIThreadObj(callback, callbackObj);
                                }
                            }
                        });
                    } else {
                        callbackMyLeaveMsgAndReqNextDatas(3, orgId, timeStamp, callback, mData);
                    }
                }
            }
        });
    }

    /**
     * Clears the red point by turning off the leave-message push flag. hasLeaveMsgRedPoint and
     * getLeaveMsgPush both read that same flag.
     */
    @Override
    public void clearLeaveMsgRedPoint() {
        ConfigRuntime.getInstance().configLeaveMsgPush(SdkManager.getContext(), false);
    }

    @Override
    public boolean hasLeaveMsgRedPoint() {
        return ConfigRuntime.getInstance().getLeaveMsgPush(SdkManager.getContext());
    }

    @Override
    public void getOrgLeaveMsgsUp(String orgId, final INotifyCallBack callback) {
        getOrgLeaveMsgsDown(0, orgId, callback);
    }

    @Override
    public LeaveEntity queryOrgLeaveMsg(String orgId) {
        LeaveEntity mEntity = OrgTableManager.getLeaveMsgTable().queryActive(orgId);
        return mEntity;
    }

    @Override
    public void getAllSubedOrgs(List<OrgEntity> mData) {
        if (mData == null) {
            mData = new ArrayList<OrgEntity>();
        } else {
            mData.clear();
        }

        // A non-null list is cleared before the query, so it ends up holding only subscribed
        // organizations.
        OrgTableManager.getOrgTable().querySubedOrgs(mData);
    }

    @Override
    public void getAllJoinedOrgs(List<OrgEntity> mData) {

        if (mData == null) {
            mData = new ArrayList<OrgEntity>();
        } else {
            mData.clear();
        }

        OrgTableManager.getOrgTable().queryJoinedOrgs(mData);
    }

    @Override
    public String queryContentIdByUrl(String orgId) {
        return OrgTableManager.getOrganizeContentSubTable().queryContentIdByUrl(orgId);
    }

    /**
     * Goes through getOrgDetailAutoReq, so it may start a detail request. It returns false while
     * the entity is null.
     */
    @Override
    public boolean isCreator(String orgId) {
        OrgEntity entity = getOrgDetailAutoReq(orgId);
        return entity != null && entity.getCreater() == YueyunClient.getSelfId();
    }


    @Override
    public void setArticleReaded(String articalId) {

        YueyunClient.getArticalService().setArticleReaded(articalId);

    }

    /**
     * The list is cleared before the query fills it with push articles for orgId, bounded by
     * timeStamp.
     */
    @Override
    public void queryOrgPushArticalsDown(List<OrgArtical> mList, String orgId, long timeStamp) {
        if (mList == null) {
            mList = new ArrayList<OrgArtical>();
        }
        mList.clear();

        OrgTableManager.getOrgPushArticalTable().queryOrgPushArticals(mList, orgId, timeStamp);
    }

    @Override
    public void deleteSubActical() {

        OrgTableManager.getOrgPushArticalTable().deleteAll();
    }

    @Override
    public OrgLeaveMsgEntity queryLeaveMsg(String msgId) {

        return OrgTableManager.getOrgLeaveMsgTable().queryOne(msgId);
    }

    /**
     * Saves to the path built from the text-file name for fileId. On the fixed pool, a download
     * already running for the same id with type 7 is not started again. Completion is handled by
     * downloadObserver.
     */
    @Override
    public void downloadLeaveMsgTxt(final String fileId) {

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String saveFilePath = YFileHelper.getPathByName(YFileHelper.makeTxtName(fileId));

                if (YueyunClient.getFTransManager().isDownloading(fileId, 7)) {
                    return;
                }

                YueyunClient.getFTransManager().download(fileId, "2", 7, saveFilePath, downloadObserver);
            }
        });

    }

    /**
     * Shared observer for every leave-message text download. Only onSuccess does anything, so a
     * failed or cancelled download sends no notice to listeners.
     */
    private FTransObserver downloadObserver = new FTransObserver() {
        @Override
        public void onSuccess(FileTransferParam fileTransParam, int result) {
            // The message owning the file is looked up by file id, and listeners on the
            // leave-message notifier get an UPDATE with it. The finished task is then deleted by
            // its file path.
            String fileId = fileTransParam.getFileId();
            OrgLeaveMsgEntity orgLeaveMsgEntity = OrgTableManager.getOrgLeaveMsgTable().queryOneByFileId(fileId);
            LeaveMsgChangeNotify data = new LeaveMsgChangeNotify(orgLeaveMsgEntity, LeaveMsgChangeNotify.ChangeType.UPDATE);
            notifyUIObj(369125120, data);

            YueyunClient.getFTransManager().delelteOneSuccessTask(fileTransParam.getFilePath());
        }

        @Override
        public void onFailure(FileTransferParam fileTransParam, int result) {

        }

        @Override
        public void onCancel(FileTransferParam fileTransParam, int result) {

        }

        @Override
        public void onProgress(FileTransferParam fileTransParam, long progress, long totalSize) {

        }

        @Override
        public void onOtherEvent(FileTransferParam transParam, int eventCode) {

        }
    };

    @Override
    public void getPushLeaveMsgUp(final INotifyCallBack<LeaveMsgListCallback> mCallback) {
        getPushLeaveMsgDown(0, mCallback);
    }

    /**
     * Reads only the local notify table, never the server, and always reports code 0 with whatever
     * list the query returned.
     */
    @Override
    public void getPushLeaveMsgDown(final long timeStamp, final INotifyCallBack<LeaveMsgListCallback> mCallback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                List<OrgLeaveMsgEntity> mData = OrgTableManager.getLeaveMsgNotifyTable().queryNextDatas(timeStamp);
                LeaveMsgListCallback callbackObj =
                        new LeaveMsgListCallback(0, null, timeStamp <= 0 ?
                                LeaveMsgListCallback.RefreshType.REFRESH_UP :
                                LeaveMsgListCallback.RefreshType.REFRESH_DOWN, mData);

                runOnUIThreadObj(mCallback, callbackObj);
            }
        });
    }

    @Override
    public void setLeaveMsgReaded(String msgId) {

        OrgTableManager.getOrgLeaveMsgTable().setReaded(msgId, true);
    }

    @Override
    public void registOrgPushArticals(INotifyCallBack callback) {
        registNotifier(369098761, callback);
    }

    @Override
    public void unRegistOrgPushArticals(INotifyCallBack callBack) {
        unRegistNotifier(369098761, callBack);
    }

    /**
     * 浏览历史 相关接口
     */

    @Override
    public void addBrowHistory(String contentId, long originPublish) {

        // Records contentId with its original publish time in browsing history through
        // syncArticals.
        OrgTableManager.getBrowsingHistoryTable().syncArticals(contentId, originPublish);

    }

    /**
     * Reads the browsing-history page bounded by timeStamp from the local table.
     */
    @Override
    public List<BrowHistory> queryNextArticals(int timeStamp) {

        return OrgTableManager.getBrowsingHistoryTable().queryNextArticals(timeStamp);
    }

    @Override
    public void deleteAll() {

        OrgTableManager.getBrowsingHistoryTable().deleteAll();
    }

    @Override
    public List<ContentArtical> loadContentArticalListDown(long timeStamp) {

        return OrgTableManager.getRecommendIdTable().loadContentArticalListDown(timeStamp);
    }

    /**
     * The red-title flag and the push flag are separate ConfigRuntime settings, each read and
     * written with the SDK context.
     */
    @Override
    public boolean getLeaveMsgRedTitle() {

        return ConfigRuntime.getInstance().getLeaveMsgRedTitle(SdkManager.getContext());

    }


    @Override
    public void configLeaveMsgRedTitle(boolean showRedPoint) {

        ConfigRuntime.getInstance().configLeaveMsgRedTitle(SdkManager.getContext(), showRedPoint);

    }

    @Override
    public boolean getLeaveMsgPush() {

        return ConfigRuntime.getInstance().getLeaveMsgPush(SdkManager.getContext());

    }

    @Override
    public void configLeaveMsgPush(boolean showRedPoint) {

        ConfigRuntime.getInstance().configLeaveMsgPush(SdkManager.getContext(), showRedPoint);

    }


    /**
     * Checked again so an empty batch sends nothing. Otherwise the body is built from the
     * contents' ids and sent with request code 65.
     */
    private void reqContentReadDataImpl(List<OrganizeContent> contents, INotifyCallBack callBack) {
        if (contents == null || contents.isEmpty()) {
            return;
        }
        String body = OrganizePackge.contentIds(contents);
        commonSend(65, body, callBack);
    }

    /**
     * One MultiRequester2 batch of organization ids for checkOrgInfo. It keeps the list it was
     * given, so each batch needs its own list.
     */
    private class GetOrgInfoParam implements MultiRequester2.IMultiReqParam {
        List<String> getIds;

        GetOrgInfoParam(List<String> getIds) {
            this.getIds = getIds;
        }
    }

    /**
     * One MultiRequester2 item for syncOrganizeList, carrying the list type that sendSingleReq
     * requests.
     */
    private class SyncOrgParam implements MultiRequester2.IMultiReqParam {
        int reqType;

        SyncOrgParam(int reqType) {
            this.reqType = reqType;
        }
    }
}
