/*
 * Client-side request layer for articles and their comments. Each request method builds a packet
 * with ArticalPackage and sends it through the inherited commonSend, together with a message
 * number and, for some messages, a local object that ArticalServiceProcess later reads back by
 * message id. Most methods run their work on the shared five-thread pool from ArticalServiceShare,
 * so callers return at once and get results through INotifyCallBack. Publishing first uploads the
 * attachments, then sends the article either inline or, when the content JSON is long, as an
 * uploaded file. Comment loading is a chain: fetch comment ids into the local id table, read them
 * back, then fetch details for entries that have no publisher before reporting the list.
 */
package com.dravivan.sdklib.module.artical.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.module.artical.PublishFileUploaderTcp;
import com.dravivan.sdklib.module.artical.local.ArticalTableManager;
import com.dravivan.sdklib.module.artical.remote.ArticalPackage;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.IArticalService;
import com.dravivan.sdklib.yueyunsdk.artical.constant.ArticalDefine;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleSearchCallback;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.OrgPublishFileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton whose service id 24 is the same value ArticalServiceProcess returns.
 */
class ArticalService extends BaseService implements ArticalDefine, IArticalService{

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private volatile static ArticalService instance = null;

    private ArticalService() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static ArticalService getInstance() {
        if (instance == null) {
            synchronized (ArticalService.class) {
                if (instance == null) {
                    instance = new ArticalService();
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
    public ArticalServiceShare getServiceShare(){
        return  ArticalServiceShare.getInstance();
    }

    /**
     * Every element of contents is cast to OrgPublishFileParam, so each must be one. A different
     * subclass throws on the pool thread, and no callback fires. The logo is always uploaded. The
     * request goes out only after uploadAttachs reports success.
     */
    public void reqPubArticle(final int contentType, final String title,
                              final FileParam logo, final List<FileParam> contents, final int articleType, final String orgId, final String orgName, final String publisherNick,
                              final INotifyCallBack notifyCallBack){

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                // The logo goes first. Content entries of file type 7 or 9 are not queued
                // themselves. All others get a file id derived from their file name and up status
                // 10 before being queued.
                List<FileParam> params = new ArrayList<>();
                params.add(logo);
                for(int i=0; i < contents.size(); i++){
                    OrgPublishFileParam contentParam = (OrgPublishFileParam) contents.get(i);
                    if(7 != contentParam.getFileType() && 9 !=  contentParam.getFileType()){
                        contentParam.setFileId(YFileHelper.getFileIdByName(contentParam.getFileName()));
                        contentParam.setUpStatus(10);
                        params.add(contentParam);
                    }

                    // Type 3 entries also queue the param from getVideoThumbFileParam. This check
                    // is separate from the one above, so it runs whatever the 7/9 test decided.
                    if(3 == contentParam.getFileType()) {
                        params.add(contentParam.getVideoThumbFileParam());
                    }
                }

                // If the attachment upload fails, the caller gets UPLOAD_FILE_ERROR under
                // FUN_ID_ARTICAL_PUB and no article packet is sent.
                PublishFileUploaderTcp.getInstance().uploadAttachs(params, new PublishFileUploaderTcp.TaskCallback() {
                    @Override
                    public void callback(String key, boolean success) {
                        if(success) {
                            // Contents are serialized only after the upload, so the file ids set
                            // above are part of the JSON.
                            String strContents = ArticalPackage.createContents(contents);
                            /**
                             * 上传大消息的json数据
                             */
                            if(TextUtils.isEmpty(strContents) || strContents.length() < 1000) {
                                // Content JSON that is empty or under 1000 characters goes inline
                                // in the request. For example, 400 characters is sent here, while
                                // 1500 characters takes the file route below.
                                final String packetData = ArticalPackage.createReqArticalPub(contentType, title, logo.getFileId(), contents, articleType, orgId, orgName, publisherNick);

                                // This Artical is the local param for message 16.
                                // ArticalServiceProcess.handleArticalPub fetches it by message id,
                                // fills it from the reply and returns it as the result.
                                Artical artical = new Artical();
                                artical.setContentType(contentType);
                                artical.setLogo(logo.getFileId());
                                artical.setPublisherId(YueyunClient.getSelfId());
                                artical.setTitle(title);
                                commonSend(16, packetData, artical, notifyCallBack);
                            } else {
                                // Long content is written to a local file named with the current
                                // time plus "init.txt" and given file type 7. It is then uploaded,
                                // and the request refers to that file instead of carrying the
                                // contents.
                                OrgPublishFileParam initPublishFileParam = new OrgPublishFileParam();
                                String initFileName = DateUtil.currentTime() + "init.txt";
                                YFileHelper.createWriteFileContent(initFileName, strContents.getBytes());

                                initPublishFileParam.setFileName(initFileName);
                                initPublishFileParam.setFileId(YFileHelper.getFileIdByName(initFileName));
                                initPublishFileParam.setFileType(7);

                                // Progress, other events and cancel are ignored here. Only
                                // onSuccess or onFailure lead to a result for the caller.
                                YueyunClient.getFTransManager().upload(initPublishFileParam.getFileId(), "2",
                                        initPublishFileParam.getFileType(), YFileHelper.getFileByName(initFileName).getAbsolutePath(), new FTransObserver() {
                                            @Override
                                            public void onProgress(FileTransferParam param, long done, long total) {

                                            }

                                            @Override
                                            public void onSuccess(FileTransferParam param, int fileType) {

                                                // Uses getRealUploadfileId from the transfer result,
                                                // not the id derived locally from the file name.
                                                String packetData = ArticalPackage.createReqArticalPub(contentType, title, logo.getFileId(),
                                                        param.getRealUploadfileId(), articleType, orgId, orgName, publisherNick);

                                                Artical artical = new Artical();
                                                artical.setContentType(contentType);
                                                artical.setLogo(logo.getFileId());
                                                artical.setPublisherId(YueyunClient.getSelfId());
                                                artical.setTitle(title);
                                                commonSend(16, packetData, artical, notifyCallBack);
                                            }

                                            @Override
                                            public void onFailure(FileTransferParam param, int errorType) {

                                                // A failed upload of the content file is reported
                                                // with the same error code as a failed attachment
                                                // upload.
                                                callbackUICustom(FUN_ID_ARTICAL_PUB, UPLOAD_FILE_ERROR, notifyCallBack);
                                            }

                                            @Override
                                            public void onOtherEvent(FileTransferParam param, int eventType) {

                                            }

                                            @Override
                                            public void onCancel(FileTransferParam param, int reason) {

                                            }
                                        });
                            }
                        } else {
                            callbackUICustom(FUN_ID_ARTICAL_PUB, UPLOAD_FILE_ERROR, notifyCallBack);
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty packet reports -2 to a non-null callback without sending. Otherwise message 17 goes
     * out, and handleArticalList stores the parsed articles in the local article table.
     */
    public void reqArticleList(final List<Artical> articalList,
                                         final INotifyCallBack notifyCallBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String packetData = ArticalPackage.createReqArticalList(articalList);
                if(TextUtils.isEmpty(packetData)){
                    if(notifyCallBack != null)
                        callbackUICustom(FUN_ID_ARTICAL_LIST, -2, notifyCallBack);
                } else {
                    commonSend(17, packetData, notifyCallBack);
                }
            }
        });

    }

    public void reqArticleOne(final String articleId, final long reqFlag,
                                         final INotifyCallBack notifyCallBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Empty id or zero flag reports error -2 to a non-null callback, and nothing is
                // sent.
                if(TextUtils.isEmpty(articleId) || 0 == reqFlag){
                    if(notifyCallBack != null)
                        callbackUICustom(FUN_ID_ARTICAL_ONE, -2, notifyCallBack);
                    return;
                }
                // Message 18 carries no local param. handleArticalOne inserts the single parsed
                // article into the local table.
                String packetData = ArticalPackage.createReqArticalOne(articleId, reqFlag);
                commonSend(18, packetData, notifyCallBack);
            }
        });

    }

    /**
     * Builds the comment locally with the current user's id and name. It goes out as the local
     * param of message 19, and handleArticalPubComment fills it from the reply, stores it and
     * notifies comment listeners. The reply user name is kept only on this local object; the
     * packet does not carry it.
     */
    public void reqPubComment(final String contentID, final String commentData, final String targetCommentID, final String targetCommentData,
                              final String repayUserName, final INotifyCallBack notifyCallBack){

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                ArticalComment articleComment = new ArticalComment();
                articleComment.setArticalId(contentID);
                articleComment.setCommentData(commentData);
                String pubUserNick = YueyunClient.getAuthService().getSelfName();
                articleComment.setPubUserId(YueyunClient.getSelfId());
                articleComment.setPubUserNick(pubUserNick);
                articleComment.setTargetCommentId(targetCommentID);
                articleComment.setTargetCommentData(targetCommentData);
                articleComment.setReplyUserName(repayUserName);

                String packetData = ArticalPackage.createPubComment(contentID, commentData, pubUserNick, targetCommentID, targetCommentData);
                commonSend(19, packetData, articleComment, notifyCallBack);
            }
        });
    }

    /**
     * Sends a delete for the given content and comment ids as message 24, and handleArticleDel
     * applies the default response handling. If the packet comes back empty, a non-null callback
     * gets -2 and nothing is sent.
     */
    public void reqArticleDelete(final String contentID, final String commentID, final INotifyCallBack notifyCallBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String packetData = ArticalPackage.createReqArticalDel(contentID, commentID);
                if(TextUtils.isEmpty(packetData)){
                    if(notifyCallBack != null)
                        callbackUICustom(402653201, -2, notifyCallBack);
                } else {
                    commonSend(24, packetData, notifyCallBack);
                }
            }
        });

    }

    /**
     * Pages comments for one article. A fromTime of 0 or less asks the server for all comment ids,
     * which handleGetCommentIds uses to replace the stored ones. For a positive fromTime, the
     * local id table is tried first. With fewer than 10 rows, for example 4, the server is asked
     * for ids from fromTime. With 10 or more, for example 12, no id request is made and the detail
     * step runs directly.
     */
    @Override
    public void getCommentsDown(final String articalId, final long fromTime, final INotifyCallBack<ArticleCommentListCallback> callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if(fromTime <= 0 ) {
                    // Passes 0 rather than fromTime, so the stored pair always has a non-positive
                    // sync time and the process side resets the article's ids.
                    reqGetComments(articalId, 0, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(final UIData data) {
                            // The original fromTime is still used for the local query that follows
                            // the reply.
                            handleGetCommentIds(articalId, fromTime, data, callBack);
                        }
                    });
                } else {
                    List<ArticalComment> comments = ArticalTableManager.getArticalCommentIdTable().queryCommentsDown(articalId, fromTime);
                    if(comments == null || comments.size() < 10) {
                        reqGetComments(articalId, fromTime, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData data) {
                                handleGetCommentIds(articalId, fromTime, data, callBack);
                            }
                        });
                    } else {
                        reqNoDetailComment(articalId, callBack, fromTime, comments);
                    }
                }

            }
        });
    }

    /**
     * Moves the reply back onto the pool before reading the database. On success it re-reads the
     * ids that ArticalServiceProcess.handleGetCommentIds wrote. No rows gives a callback with a
     * null list and the reply's error code. Any rows go on to the detail step. A failed reply also
     * gives a null list with its error code.
     */
    private void  handleGetCommentIds(final String articalId, final long fromTime, final UIData data, final INotifyCallBack<ArticleCommentListCallback> callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (data.isRspSuccess()) {
                    // 成功获取到所有的评论编号时
                    // 获取本地存储的评论编号对应的封面无明细评论详细信息
                    List<ArticalComment> comments = ArticalTableManager.getArticalCommentIdTable().queryCommentsDown(articalId, fromTime);
                    if (comments == null || comments.isEmpty()) {
                        // 没有评论
                        ArticleCommentListCallback commentCallback = new ArticleCommentListCallback(articalId, data.getErrorCode(), null);
                        runOnUIThreadObj(callBack, commentCallback);
                    } else {
                        // 请求的评论列表中有没有详细信息的评论时，通过该id列表逐步请求评论内容
                        reqNoDetailComment(articalId, callBack, fromTime, comments);
                    }
                } else {
                    ArticleCommentListCallback commentCallback = new ArticleCommentListCallback(articalId, data.getErrorCode(), null);
                    runOnUIThreadObj(callBack, commentCallback);
                }
            }
        });
    }

    /**
     * Entries with publisher id 0 are treated as lacking details. If there are none, the full list
     * is reported at once with code 0. Otherwise only those entries are requested. For example,
     * with 12 entries of which 3 have id 0, a detail request for 3 is sent, and the list is
     * reported after the reply.
     */
    private void reqNoDetailComment(final String articalId, INotifyCallBack<ArticleCommentListCallback> callBack, final long fromTime, List<ArticalComment> comments) {
        List<ArticalComment> noDetailComments = new ArrayList<ArticalComment>();
        for (ArticalComment comment : comments) {
            if (comment.getPubUserId() == 0) {
                noDetailComments.add(comment);
            }
        }
        if (noDetailComments.isEmpty()) {
            runOnUIThreadObj(callBack, new ArticleCommentListCallback(articalId, 0, comments));
        } else {
            reqCommentDetails(noDetailComments, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData data) {
                    handleGetCommentInfo(data, articalId, fromTime, callBack);
                }
            });
        }
    }

    /**
     * On success the local table is queried again with the same article and fromTime, so the
     * details stored by handleGetCommentDetails appear in the returned list. On failure the list
     * is null and the reply's error code is passed on.
     */
    private void handleGetCommentInfo(final UIData data, final String articalId, final long fromTime, final INotifyCallBack<ArticleCommentListCallback> callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (data.isRspSuccess()) {
                    List<ArticalComment> comments = ArticalTableManager.getArticalCommentIdTable().queryCommentsDown(articalId, fromTime);
                    ArticleCommentListCallback commentCallback = new ArticleCommentListCallback(articalId, data.getErrorCode(), comments);
                    runOnUIThreadObj(callBack, commentCallback);
                } else {
                    ArticleCommentListCallback commentCallback = new ArticleCommentListCallback(articalId, data.getErrorCode(), null);
                    runOnUIThreadObj(callBack, commentCallback);
                }

            }
        });
    }

    /**
     * Message 20 carries the article id and sync time as a Pair. The process side reads that Pair
     * to decide between resetting and appending ids.
     */
    private void reqGetComments(String articalId, long fromTime, INotifyCallBack back) {
        String packetData = ArticalPackage.createGetCommentIds(articalId, fromTime);
        commonSend(20, packetData, new Pair<String, Long>(articalId, fromTime), back);
    }

    /**
     * Unlike most requests this runs on the caller's thread. The article id is the local param of
     * message 23, handled by handleArticleReport.
     */
    @Override
    public void reqArticleReport(String articalId, INotifyCallBack callBack) {
        String packetData = ArticalPackage.createArticleReport(articalId);
        commonSend(23, packetData, articalId, callBack);
    }

    /**
     * Message 21 has no local param. Its reply is stored by handleGetCommentDetails.
     */
    private void reqCommentDetails(List<ArticalComment> comments, INotifyCallBack back) {
        String packetData = ArticalPackage.createGetCommentDetails(comments);
        commonSend(21, packetData, back);
    }

    /**
     * Message 22. handleArticleSearch stores the found articles, notifies FUN_ID_ARTICAL_SEARCH
     * listeners and returns the same search result.
     */
    public void reqArticleSearchGlobal(final String condition, final long syncTime, final int searchType, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String packetData = ArticalPackage.createArticleSearch(condition, syncTime, searchType);
                commonSend(22, packetData, callBack);
            }
        });
    }

    /**
     * Searches only the local article table with no network request. The result always carries
     * code 0, with whatever list queryArticalLocal returns.
     */
    public void reqArticleSearchLocal(final String condition, final long syncTime, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                List<Artical> articals = ArticalTableManager.getArticalTable().queryArticalLocal(condition, syncTime);
                ArticleSearchCallback articalCallback = new ArticleSearchCallback(articals, 0);
                runOnUIThreadObj(callBack, articalCallback);
            }
        });
    }

    /**
     * Updates only the local article table, on the pool thread.
     */
    @Override
    public void setArticleReaded(final String articalId) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                ArticalTableManager.getArticalTable().setArticleReaded(articalId);
            }
        });
    }

    /**
     * Listeners registered here receive the notification that handleArticalPubComment sends after
     * a successful comment post.
     */
    @Override
    public void registArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> callBack) {
        registNotifier(NOTIFY_ID_ARTICAL_COMMENT_NEW, callBack);
    }

    @Override
    public void unRegistArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> callBack) {
        unRegistNotifier(NOTIFY_ID_ARTICAL_COMMENT_NEW, callBack);
    }

    /**
     * Reads the database synchronously on the caller's thread.
     */
    @Override
    public Artical queryArticleById(String articalId) {
        return ArticalTableManager.getArticalTable().queryArtical(articalId);
    }

    /**
     * Uses the commonSend overload with an explicit service id and message 25. The content id is
     * stored as the local param, and handleContentPraise reads it back to mark the article
     * praised.
     */
    @Override
    public void reqContentPraise(final String contentID, final INotifyCallBack notifyCallBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String packetData = ArticalPackage.createReqContentPraise(contentID);
                commonSend(getServiceId(), 25, 0, 0, packetData, contentID, notifyCallBack);
            }
        });
    }

    /**
     * Removes the id only from the local comment id table. No request is sent to the server.
     */
    @Override
    public void deleteComment(String commentId) {
        ArticalTableManager.getArticalCommentIdTable().deleteCommentId(commentId);
    }
}
