/*
 * Serves pages of content articles to callers. A page comes either straight from the local content
 * id table or after the table has been refreshed from the server with command 18. On the
 * successful paths the table is queried by time, and entries with an empty url get their details
 * fetched through the artical service before the caller is answered; otherwise the answer is sent
 * at once. Each answer is wrapped in a ContentArticalListCallback and posted with
 * runOnUIThreadObj, and the page after it is then prefetched with no callback. The class also
 * registers recommend listeners under notifier id 54 and forwards the push and auto-refresh flags
 * to ConfigRuntime.
 */
package com.dravivan.sdklib.module.content.service;

import android.text.TextUtils;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.content.local.Interface.IContentIdTable;
import com.dravivan.sdklib.module.content.remote.ContentPackge;
import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.content.IContentService;
import com.dravivan.sdklib.yueyunsdk.content.constant.ContentDefine;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentService extends BaseService implements ContentDefine,IContentService {

    private static volatile ContentService instance;

    public static ContentService getInstance() {
        if (instance == null) {
            synchronized (ContentService.class) {
                if (instance == null) {
                    instance = new ContentService();
                }
            }
        }
        return instance;
    }

    private ContentService() {
    }

    @Override
    public int getServiceId() {
        return 32;
    }

    @Override
    public ContentServiceShare getServiceShare() {
        return ContentServiceShare.getInstance();
    }

    @Override
    public void reqHandContent(int educationId, long time, int level, INotifyCallBack callBack) {

        // The response comes back through ContentProcess, whose cid 18 branch stores the returned
        // ids in the content id table. reqContentData reads that table in its callback.
        commonSend(18,ContentPackge.createReqHeadContent(educationId,time,level),callBack);
    }

    @Override
    public void getContentArticals(final int educationId, final long time, final int level, final boolean autoRefresh, final INotifyCallBack<ContentArticalListCallback> callBack) {
        // With no callback there is nobody to answer, so no work is queued.
        if(callBack==null)
            return;
        // Runs on ContentServiceShare's five-thread pool, so the table queries below stay off the
        // calling thread. Results reach the caller through runOnUIThreadObj.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Only a first-page load (time <= 0) with autoRefresh asks the server. For
                // example, time 0 with autoRefresh false, or time 1500 in either mode, reads the
                // local table.
                if(time<=0){
                    if(autoRefresh){
                        reqContentData(educationId,time,level,callBack);
                    }else{
                        getContentLocalData(time,callBack);
                    }
                }else{
                    getContentLocalData(time,callBack);
                }

            }
        });



    }

    /**
     * Asks the server for fresh content ids, then answers from the table the same way a local load
     * does.
     */
    private void reqContentData(final int educationId, final long time, final int level,final INotifyCallBack<ContentArticalListCallback> callBack){
        reqHandContent(educationId, time, level, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                if(data.isRspSuccess()){
                    // Records the current time through configIsAutoRefresh once the refresh has
                    // succeeded.
                    ConfigRuntime.getInstance().configIsAutoRefresh(YueyunClient.getAppContext(), DateUtil.currentTime());
                    List<ContentArtical> articals = OrgTableManager.getContentIdTable().queryNextArticals(time);
                    List<Artical> arrayArticals = getNotContentDetial(articals);
                    // If any entry lacks a url, the caller waits for reqDetial; otherwise it is
                    // answered now with error code 0.
                    if(arrayArticals.size()>0){
                        reqDetial(arrayArticals,callBack,time);
                    }else{
                        runOnUIThreadObj(0, time, articals, callBack);
                    }
                    // Runs whichever branch was taken, so the next page's details are requested
                    // while the caller's answer may still be pending.
                    getNextDetail(articals);
                }else{
                    // On failure the caller still gets whatever the table holds, tagged with the
                    // server's error code instead of 0.
                    List<ContentArtical> articals = OrgTableManager.getContentIdTable().queryNextArticals(time);
                    runOnUIThreadObj(data.getErrorCode(), time, articals, callBack);
                }
            }
        });
    }

    /**
     * Answers from the table alone. A page with url-less entries is answered after their details
     * return; any other page is answered at once with error 0.
     */
    private void getContentLocalData(final long time, INotifyCallBack<ContentArticalListCallback> back){
        List<ContentArtical> articals = OrgTableManager.getContentIdTable().queryNextArticals(time);
        List<Artical> arrayArticals = getNotContentDetial(articals);
        if(arrayArticals.size()>0){
            reqDetial(arrayArticals,back,time);
        }else{
            runOnUIThreadObj(0,time, articals, back);
        }
        getNextDetail(articals);
    }

    /**
     * Prefetches details for the page after the given one, using the last entry's native time as
     * the query key. A null or empty list does nothing.
     */
    private void getNextDetail(List<ContentArtical> contentArticals){
        if(contentArticals!=null && contentArticals.size()>0){
            long timeStamp = contentArticals.get(contentArticals.size()-1).getNativeTime();
            List<ContentArtical> articals = OrgTableManager.getContentIdTable().queryNextArticals(timeStamp);
            List<Artical> arrayArticals = getNotContentDetial(articals);
            if(arrayArticals.size()>0){
                // The null callback means the result of this request is not reported anywhere from
                // here.
                YueyunClient.getArticalService().reqArticleList(arrayArticals,null);
            }
        }
    }

    /**
     * Fetches details for the url-less entries, then re-queries the same page. The caller receives
     * the rows as they stand after the fetch, together with the fetch's error code.
     */
    private void reqDetial(List<Artical> arrayArticals,final INotifyCallBack<ContentArticalListCallback> callBack,final long time){
        YueyunClient.getArticalService().reqArticleList(arrayArticals, new UINotify<UIData>() {
            @Override
            public void notify(UIData value) {
                List<ContentArtical> articals = OrgTableManager.getContentIdTable().queryNextArticals(time);
                runOnUIThreadObj(value.getErrorCode(), time,articals,callBack);
            }
        });
    }


    private void runOnUIThreadObj(int errorCode, long time, List<ContentArtical> articals, INotifyCallBack<ContentArticalListCallback> back){
        // A time <= 0 marks a first-page load and gives REFRESH_UP. Any positive time, for example
        // 1500, gives REFRESH_DOWN.
        ContentArticalListCallback callback = new ContentArticalListCallback(errorCode, time<=0? ContentArticalListCallback.RefreshType.REFRESH_UP: ContentArticalListCallback.RefreshType.REFRESH_DOWN, articals);
        runOnUIThreadObj(back,callback);
    }

    /**
     * Collects the entries whose url is null or empty. Each ContentArtical is added as an Artical,
     * so the type is used here through its Artical side. The input list must not be null.
     */
    private List<Artical> getNotContentDetial(List<ContentArtical> contentArticals){
        List<Artical> arrayArticals = new ArrayList<>();
        for(ContentArtical artical:contentArticals){
            if(TextUtils.isEmpty(artical.getUrl())){
                arrayArticals.add(artical);
            }
        }
        return arrayArticals;
    }

    /**
     * Loads a later page from the table, like getContentLocalData, but the answer is always tagged
     * REFRESH_DOWN and the prefetch rule is different.
     */
    @Override
    public void getContentNext(final int time, INotifyCallBack<ContentArticalListCallback> back) {

        IContentIdTable table = OrgTableManager.getContentIdTable();
        List<ContentArtical> articals = table.queryNextArticals(time);
        List<Artical> arrayArticals = getNotContentDetial(articals);
        if(arrayArticals.size()>0){
            reqDetial(arrayArticals,back,time);
        }else{
            runOnUIThreadObj(back, new ContentArticalListCallback(0, ContentArticalListCallback.RefreshType.REFRESH_DOWN, articals));
        }
        // Only a full page of exactly 10 entries triggers a prefetch, keyed on time + 10: time 40
        // prefetches with key 50. A shorter page prefetches nothing.
        if(articals.size()==10){
            articals = OrgTableManager.getContentIdTable().queryNextArticals(time+10);
            arrayArticals = getNotContentDetial(articals);
            if(arrayArticals.size()>0){
                YueyunClient.getArticalService().reqArticleList(arrayArticals,null);
            }
        }

    }

    @Override
    public void registRecommend(INotifyCallBack callBack) {
        // Listeners registered under notifier 54 receive the Artical that
        // ContentServiceProcess.handleRecommend publishes under the same id.
        registNotifier(54,callBack);
    }

    @Override
    public void unRegistRecommend(INotifyCallBack callBack) {
        unRegistNotifier(54,callBack);
    }

    @Override
    public void configSubPush(boolean isSubPush) {
        // The push and auto-refresh flags are stored by ConfigRuntime against the SDK context.
        // These methods only forward to it.
        ConfigRuntime.getInstance().configSubPush(SdkManager.getContext(),isSubPush);
    }

    @Override
    public void configHotPush(boolean isHotPush) {

        ConfigRuntime.getInstance().configHotPush(SdkManager.getContext(),isHotPush);
    }

    @Override
    public boolean getSubPush() {

        return ConfigRuntime.getInstance().getSubPush(SdkManager.getContext());
    }

    @Override
    public boolean getHotPush() {

        return ConfigRuntime.getInstance().getHotPush(SdkManager.getContext());
    }

    @Override
    public boolean isAutoRefresh() {

        return ConfigRuntime.getInstance().isAutoRefresh(SdkManager.getContext());
    }

}
