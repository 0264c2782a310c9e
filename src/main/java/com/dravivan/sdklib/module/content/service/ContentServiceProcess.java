/*
 * Handles server responses for the content module, called by ContentProcess once it has sorted
 * them by command id. A head-content response is parsed into a timestamp and a list of content
 * articles. The timestamp goes into shared preferences and the list is synced into the content id
 * table, which ContentService then reads to build pages. A recommend response turns on hot push,
 * stores the one article in both the recommend table and the article table, and publishes it to UI
 * listeners under notifier 54.
 */
package com.dravivan.sdklib.module.content.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.dravivan.sdklib.module.artical.local.ArticalTableManager;
import com.dravivan.sdklib.module.artical.remote.ArticalParser;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.content.local.Interface.IContentIdTable;
import com.dravivan.sdklib.module.content.remote.ContentParser;
import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.content.constant.ContentDefine;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.Collections;
import java.util.List;

public class ContentServiceProcess extends BaseServiceProcess implements ContentDefine,IContentServiceProcess {

    private  static final  String TAG = ContentServiceProcess.class.getSimpleName();
    private static volatile ContentServiceProcess instance;

    private ContentServiceProcess() {

    }

    /**
     * Built lazily with double-checked locking. ContentProcess grabs this instance in its
     * constructor.
     */
    public static ContentServiceProcess getInstance() {
        if (instance == null) {
            synchronized (ContentServiceProcess.class) {
                if (instance == null) {
                    instance = new ContentServiceProcess();
                }
            }
        }
        return instance;
    }

    @Override
    public int getServiceId() {
        return 32;
    }

    @Override
    protected void syncModuleData() {

    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public BaseServiceShare getServiceShare() {
        return ContentServiceShare.getInstance();
    }

    @Override
    public void handleHeadContent(final RspParam paramResult) {
        YLog.d(TAG,"ContentProcess :taskProcess");
        // The parsing and storing happen inside commonHandle's onSuccess, so they are skipped when
        // the base class does not treat the response as a success.
        commonHandle(paramResult, new RspHandle() {
            @Override
            public Object onSuccess() {
                Pair<String,List<ContentArtical>> data = ContentParser.parseContentIds(paramResult.getParam());
                    // A null result or a null list leaves both the preferences and the table
                    // untouched.
                    if(data!=null && data.second!=null){
                        // commit writes synchronously, so home_timestamp is stored before the
                        // table is synced.
                        SharedPreferences share = YueyunClient.getAppContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        editor.putString("home_timestamp",data.first);
                        editor.commit();
                        List<ContentArtical> contentArticals = data.second;
                        // stored oldest first
                        Collections.reverse(contentArticals);
                        IContentIdTable table = OrgTableManager.getContentIdTable();
                        table.syncArticals(contentArticals);
                }
                // Nothing needs to be passed back, because the data now lives in the table and
                // preferences.
                return null;
            }
        });

    }

    @Override
    public void handleRecommend(RspParam paramResult) {
        // Turns hot push on whenever a recommend arrives, before the article is parsed.
        ConfigRuntime.getInstance().configHotPush(YueyunClient.getAppContext(),true);
        Artical artical = ArticalParser.parseArticalOne(paramResult.getParam());
        OrgTableManager.getRecommendIdTable().insertOne(artical);
        ArticalTableManager.getArticalTable().insertArtical(artical);
        // Publishes under notifier 54, the id that ContentService.registRecommend registers
        // listeners with.
        notifyUIObj(54, artical);
    }
}
