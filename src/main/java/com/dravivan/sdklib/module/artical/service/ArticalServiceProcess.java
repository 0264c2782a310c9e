/*
 * Response side of the article service. Each handler receives the RspParam for one reply and,
 * where needed, looks up the local object that the matching ArticalService request stored under
 * the same message id. It then hands a RspHandle to the inherited commonHandle. The handle's
 * onSuccess parses the payload with ArticalParser or OrganizeParser and writes the results into
 * the ArticalTableManager tables, and some handlers also push a notification to registered UI
 * listeners through notifyUIObj. The value onSuccess returns goes back to commonHandle: the
 * publish, comment id, search and praise handlers return a result object, while the others return
 * null.
 */
package com.dravivan.sdklib.module.artical.service;

import android.util.Pair;

import com.dravivan.sdklib.module.artical.local.ArticalTableManager;
import com.dravivan.sdklib.module.artical.remote.ArticalParser;
import com.dravivan.sdklib.module.org.remote.OrganizeParser;
import com.dravivan.sdklib.yueyunsdk.artical.constant.ArticalDefine;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleSearchCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * Singleton using service id 24, the same value as ArticalService.
 */
public class ArticalServiceProcess extends BaseServiceProcess implements ArticalDefine, IArticalServiceProcess{

    private volatile static ArticalServiceProcess instance = null;
    private static final String TAG = "ArticalServiceProcess";
    private ArticalServiceProcess() {
    }

    /**
     * Double-checked locking on the volatile instance, the same scheme as ArticalService.
     */
    public static ArticalServiceProcess getInstance() {
        if (instance == null) {
            synchronized (ArticalServiceProcess.class) {
                if (instance == null) {
                    instance = new ArticalServiceProcess();
                }
            }
        }
        return instance;
    }

    @Override
    public int getServiceId() {
        return 24;
    }

    @Override
    public ArticalServiceShare getServiceShare() {
        return ArticalServiceShare.getInstance();
    }

    public void onStatusChanged() {
    }

    @Override
    protected void syncModuleData() {

    }

    /**
     * The Artical is the one reqPubArticle stored for message 16. If it is missing, the reply is
     * logged and dropped without commonHandle running.
     */
    public void handleArticalPub(final RspParam sharedRspParam){
        final Artical artical = (Artical) getParam(sharedRspParam.getMsgId());
        if(artical == null){
            YLog.e("handleArticalPub local param error");
            return;
        }
        commonHandle(sharedRspParam, new RspHandle(){
            @Override
            public Object onSuccess() {
                // parseArticalPub writes the reply into the locally built Artical, which is then
                // returned as the result.
                ArticalParser.parseArticalPub(sharedRspParam.getParam(), artical);
                return artical;
            }
        });
    }

    public void handleArticalList(final RspParam sharedRspParam){
        commonHandle(sharedRspParam, new RspHandle(){
            @Override
            public Object onSuccess() {
                // The parsed list is stored in the article table; nothing is returned.
                List<Artical> articallist = ArticalParser.parseArticalList(sharedRspParam.getParam());
                ArticalTableManager.getArticalTable().insertArticals(articallist);
                return null;
            }
        });
    }

    public void handleArticalOne(final RspParam sharedRspParam){
        commonHandle(sharedRspParam, new RspHandle(){
            @Override
            public Object onSuccess() {
                Artical artical = ArticalParser.parseArticalOne(sharedRspParam.getParam());
                ArticalTableManager.getArticalTable().insertArtical(artical);
                return null;
            }
        });

    }

    /**
     * Same lookup rule as handleArticalPub. The comment built in reqPubComment must be found by
     * message id, or the reply is logged and dropped.
     */
    public void handleArticalPubComment(final RspParam sharedRspParam){
        final ArticalComment articalComment = (ArticalComment) getParam(sharedRspParam.getMsgId());
        if(articalComment == null){
            YLog.e("handleArticlePubComment local param error");
            return;
        }
        commonHandle(sharedRspParam, new RspHandle(){
            @Override
            public Object onSuccess() {
                String packetData = sharedRspParam.getParam();
                ArticalParser.parseArticalPubComment(articalComment, packetData);
                // Writing to both the comment table and the comment id table lets the comment
                // paging in ArticalService find the new comment locally. Listeners for
                // NOTIFY_ID_ARTICAL_COMMENT_NEW then receive it.
                ArticalTableManager.getArticalCommentTable().insertOne(articalComment);
                ArticalTableManager.getArticalCommentIdTable().insertOne(articalComment);
                ArticleCommentNewNotify commentNotify = new ArticleCommentNewNotify(articalComment);
                notifyUIObj(NOTIFY_ID_ARTICAL_COMMENT_NEW, commentNotify);
                return null;
            }
        });
    }

    public void handleGetCommentIds(final RspParam sharedRspParam){
        // The Pair comes from reqGetComments. An unchecked cast is used because the stored param
        // is untyped.
        final Pair<String, Long> articleIDAndSyncTime = (Pair<String, Long>) getParam(sharedRspParam.getMsgId());
        if(articleIDAndSyncTime == null){
            YLog.e("handleGetCommentIds local param error");
            return;
        }
        commonHandle(sharedRspParam, new RspHandle(){
            @Override
            public Object onSuccess() {
                String articleID = articleIDAndSyncTime.first;
                long syncTime = articleIDAndSyncTime.second;
                List<CommentBase> commentBaseList = ArticalParser.parseGetCommentIds(sharedRspParam.getParam());
                if(commentBaseList != null) {
                    // A sync time of 0 or less replaces the article's stored ids; a positive one
                    // adds to them. For example, a first-page request from getCommentsDown resets,
                    // while a later page with a timestamp inserts. A null parse result leaves the
                    // tables alone but is still returned.
                    if(syncTime <= 0) {
                        ArticalTableManager.getArticalCommentIdTable().resetCommentIds(articleID, commentBaseList);
                    } else {
                        ArticalTableManager.getArticalCommentIdTable().insertCommentIds(articleID, commentBaseList);
                    }
                }
                return commentBaseList;
            }
        });
    }

    public void handleGetCommentDetails(final RspParam sharedRspParam){
        commonHandle(sharedRspParam, new RspHandle(){
            @Override
            public Object onSuccess() {
                String packetData = sharedRspParam.getParam();
                // Details are parsed by OrganizeParser and stored in the comment table, where
                // later local queries pick them up.
                List<ArticalComment> comments = OrganizeParser.parseBatchGetCommentInfos(packetData);
                ArticalTableManager.getArticalCommentTable().insertArticalComments(comments);
                return null;
            }
        });
    }

    /**
     * Report and delete replies get only the default handling, with no parsing or storage.
     */
    public void handleArticleReport(final RspParam sharedRspParam){
        commonHandle(sharedRspParam);
    }

    public void handleArticleDel(final RspParam sharedRspParam){
        commonHandle(sharedRspParam);
    }

    /**
     * Search results are stored locally and also pushed to FUN_ID_ARTICAL_SEARCH listeners. The
     * same object, with code 0, is returned as the result.
     */
    public void handleArticleSearch(final RspParam sharedRspParam) {
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                String packetData = sharedRspParam.getParam();
                List<Artical> articles = ArticalParser.parseArticalList(packetData);
                ArticalTableManager.getArticalTable().insertArticals(articles);
                ArticleSearchCallback searchCallback = new ArticleSearchCallback(articles, 0);
                notifyUIObj(FUN_ID_ARTICAL_SEARCH, searchCallback);
                return searchCallback;
            }
        });
    }

    @Override
    public void handleContentPraise(final RspParam sharedRspParam) {
        commonHandle(sharedRspParam, new RspHandle(){
            @Override
            public Object onSuccess() {
                // The content id is read only after a successful reply. It marks the article as
                // praised locally before FUN_ID_CMD_CT_ZAN listeners are notified with no payload.
                final String contentID = (String) getParam(sharedRspParam.getMsgId());
                ArticalTableManager.getArticalTable().setPraiseed(contentID);
                notifyUIObj(FUN_ID_CMD_CT_ZAN,  null);
                return null;
            }
        });
    }
}
