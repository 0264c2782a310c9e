/*
 * Turns circle replies and pushes for posts, praises, collections and comments into local table
 * changes and UI notifications. For a reply to one of the client's own requests, a handler first
 * fetches the object stored under the message id with getParam. If that object is missing it logs
 * and returns. Otherwise it puts the table work in an RspHandle passed to commonHandle. Pushes are
 * parsed straight from the payload and skip that lookup. Changes that span several tables run in
 * one DbTxUtils transaction, and the shared add and delete helpers are synchronized on this
 * singleton so a reply and a push for the same item do not interleave.
 */
package com.dravivan.sdklib.module.circle.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.circle.local.CircleTableManager;
import com.dravivan.sdklib.module.circle.remote.CircleParser;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.constant.CircleDefine;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.Parise;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

final class CircleServiceProcess extends BaseServiceProcess implements CircleDefine,ICircleServiceProcess {

    private static final String TAG = "CircleServiceProcess";
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CircleServiceProcess instance;

    private CircleServiceProcess() {

    }

    /**
     * Built lazily on first use; the private constructor does no work, so every handler relies
     * only on static table managers and the inherited helpers.
     */
    public static CircleServiceProcess getInstance(){
        if (instance == null){
            synchronized (CircleServiceProcess.class){
                if (instance == null){
                    instance = new CircleServiceProcess();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    protected void syncModuleData() {

    }

    @Override
    public int getServiceId() {
        return 20;
    }

    @Override
    public CircleServiceShare getServiceShare() {
        return CircleServiceShare.getInstance();
    }

    //----------------------------朋友圈相关---------------
    //发表圈子消息
    @Override
    public void handleShareRspJson(final RspParam param) {

        // The entity stored when the publish was sent; until the server reply is parsed it still
        // carries the temporary id that the local rows use.
        final CircleEntity circleEntity = (CircleEntity) getParam(param.getMsgId());
        if (circleEntity == null) {
            YLog.e("handleShareRspJson local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                // Read before parsing, because parseCirclePublish writes the server id into the
                // same entity, and the temporary id is needed to find the rows to rename.
                final String oCircleId = circleEntity.getTmpCircleId();

                CircleParser.parseCirclePublish(param.getParam(), circleEntity);

                String nCircleId = circleEntity.getCircleId();

                // Example: a post saved locally under temporary id T and given id 88 by the server
                // has its circle and attachment rows moved from T to 88, and the UI notice carries
                // T so the view can match its pending item.
                handleCirclePubSucc(circleEntity, oCircleId, nCircleId);
                return null;
            }
        });

        // Runs after commonHandle on every path past the null check, so the pending-send entry is
        // dropped whether or not the success work ran.
        getServiceShare().removeSendingTask(circleEntity.getCircleId());
    }

    //删除朋友圈消息返回
    @Override
    public void handleCircleDelJson(RspParam param) {

        // The circle id saved when the delete request went out; an empty or missing value means
        // there is nothing to delete.
        final String circleId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(circleId)){
            YLog.e("handleCircleDelJson local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                handleCircleDeleted(circleId);
                return null;
            }
        });
    }

    @Override
    public void handleCircleDelPush(RspParam param) {

        // A pushed deletion has no stored request, so the id comes from the payload; an empty id
        // is ignored.
        final String circleId = CircleParser.parseShareDelPushJson(param.getParam());
        if (!TextUtils.isEmpty(circleId)) {
            handleCircleDeleted(circleId);
        }
    }

    /**
     * Shared by the delete reply and the delete push; synchronized so that when both arrive for
     * one circle, the second finds no row and does nothing.
     */
    private synchronized void handleCircleDeleted(final String circleId){
        CircleEntity circleEntity = CircleTableManager.getCircleTable().queryShareById(circleId);
        if (circleEntity != null){
            // The UI is notified before the rows are removed, using the entity read just above, so
            // the notice still carries the full post.
            notifyUIObj(335569152,
                    new CircleChangeNotify(circleEntity, CircleChangeNotify.Type.DELETE));

            // The circle row, its attachments and its entries in the my-circle and user-share
            // lists are removed in one transaction, so none is left behind if a step fails.
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) throws Exception {
                    CircleTableManager.getCircleTable().delShareById(db, circleId);
                    CircleTableManager.getShareAttachTable().delAttachByShareId(db, circleId);
                    CircleTableManager.getMyCircleTable().deleteOne(db, circleId);
                    CircleTableManager.getUserShareTable().deleteOne(db, circleId);
                }
            });
        }


    }

    @Override
    public void handlePushShareJson(RspParam param) {

        // Pushes about the current user's own posts are ignored; for any other user the
        // circle-push flag is set for that user id and a new-circle notice goes to the UI.
        int userId = CircleParser.parseSharePushJson(param.getParam());
        if (userId != YueyunClient.getSelfId()) {
            ConfigRuntime.getInstance().configCirclePush(SdkManager.getContext(), true, userId);
            notifyUIObj(335569664,new CircleNewNotify(userId));
        }
    }

    @Override
    public void handlePraiseRspJson(RspParam param) {

        // The share id saved when the praise request was sent.
        final String shareId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(shareId)){
            YLog.e("handlePraiseRspJson local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Sets the praised-by-me flag, then re-reads the row so the notice carries the
                // updated state; a post missing from the my-circle table gets no notice.
                CircleTableManager.getMyCircleTable().updateFlagPariseme(shareId, true);
                CircleEntity myCircle = CircleTableManager.getMyCircleTable().queryCircle(shareId);
                if (myCircle != null) {
                    MyCircleUpdateNotify notify = new MyCircleUpdateNotify(myCircle);
                    notifyUIObj(335569920, notify);
                }
                return null;
            }
        });

        // Clears the pending praise entry for this post on every path past the null check.
        CircleServiceShare.getInstance().removePariseReq(shareId);
    }

    @Override
    public void handlePushPraiseJson(RspParam param) {

        Parise parise = CircleParser.parseParisePushJson(param.getParam());
        if (parise == null){
            YLog.e("handlePushPraiseJson push param error");
            return;
        }

        // The praiser is taken from the push sender id, not from the payload.
        parise.setUserId(param.getFiid());
        // type 3 adds a praise, anything else removes one
        boolean addParise = (parise.getType() == 3);
        // Example: a push with type 3 raises the post's praise count by one, and one with type 1
        // or any other value lowers it by one; only the circle table's count changes here.
        CircleTableManager.getCircleTable().updatePraiseCount(parise.getShareId(), addParise);

        // The my-circle row is read after the count update so that the notice reflects the new
        // count.
        CircleEntity circle = CircleTableManager.getMyCircleTable().queryCircle(parise.getShareId());
        if (circle != null) {
            MyCircleUpdateNotify notify = new MyCircleUpdateNotify(circle);
            notifyUIObj(335569920, notify);
        }
    }


    @Override
    public void handleForwardRspJson(final RspParam param) {
        // A forward reply follows the publish path: the stored entity takes the server id, and
        // rows are renamed from the temporary id. Unlike handleShareRspJson, no pending-send entry
        // is removed afterwards.
        final CircleEntity circleEntity = (CircleEntity) getParam(param.getMsgId());
        if (circleEntity == null) {
            YLog.e("handleForwardRspJson local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                final String oCircleId = circleEntity.getTmpCircleId();

                CircleParser.parseCirclePublish(param.getParam(), circleEntity);

                String nCircleId = circleEntity.getCircleId();

                handleCirclePubSucc(circleEntity, oCircleId, nCircleId);
                return null;
            }
        });
    }

    /**
     * Writes the new id first, then reads the my-circle row under that id, which it finds because
     * updatePubSucc just inserted the entity carrying it. The notice copy gets the temporary id
     * set back on it.
     */
    private synchronized void handleCirclePubSucc(CircleEntity circleEntity, String oCircleId, String nCircleId) {

        updatePubSucc(circleEntity, oCircleId, nCircleId);

        CircleEntity myCircle = CircleTableManager.getMyCircleTable().queryCircle(nCircleId);
        if (myCircle != null) {
            myCircle.setTmpCircleId(oCircleId);
            notifyUIObj(335569920, new MyCircleUpdateNotify(myCircle));
        }
    }

    @Override
    public void handleReportRspJson(RspParam param) {
        // A report changes nothing locally, so commonHandle is called with no success work.
        commonHandle(param);
    }

    //----------------------------朋友圈相关---------------

    //---------------------------收藏相关------------------
    @Override
    public void handleCollectRspJson(final RspParam param) {

        // The collection entity built when the collect request was sent; the reply only adds the
        // server id and time to it.
        final CollectionEntity collectionParam = (CollectionEntity) getParam(param.getMsgId());
        if (collectionParam == null) {
            YLog.e("handleCollectRspJson local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The reply gives the server collect id and collect time; if parsing yields null,
                // nothing is stored and no notice is sent.
                Pair<String, Long> idtime = CircleParser.collect(param.getParam());
                if (idtime != null) {
                    collectionParam.setCollectId(idtime.first);
                    collectionParam.setCollectTime(idtime.second);

                    // Insert-or-update, so a repeated reply for the same collection overwrites the
                    // row instead of adding a second one.
                    CircleTableManager.getCollectionTable().insertOrUpdateOne(collectionParam);
                    CollectionChangeNotify notify = new CollectionChangeNotify(collectionParam, CollectionChangeNotify.Type.ADD);
                    notifyUIObj(335570432, notify);
                }

                return null;
            }
        });

        // Clears the pending collect entry, keyed by article id, on every path past the null
        // check.
        CircleServiceShare.getInstance().removeCollectReq(collectionParam.getArticleId());
    }

    @Override
    public void handleDelCollectRspJson(RspParam param) {
        final String collectId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(collectId)) {
            YLog.e("handleDelCollectRspJson local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Read before deleting so the DELETE notice can carry the full entity; a missing
                // row means no notice and no delete.
                CollectionEntity collectionEntity = CircleTableManager.getCollectionTable().queryOne(collectId);
                if (collectionEntity != null) {
                    CollectionChangeNotify notify = new CollectionChangeNotify(collectionEntity, CollectionChangeNotify.Type.DELETE);
                    notifyUIObj(335570432, notify);
                    // Deleted only after the notice is sent, so the UI receives the entity before
                    // it disappears from the table.
                    CircleTableManager.getCollectionTable().deleteCollect(collectId);
                }
                return null;
            }
        });

        CircleServiceShare.getInstance().removeUnCollectReq(collectId);
    }

    @Override
    public void handleReqCollectList(final RspParam param) {

        // The paging timestamp sent with the request; zero or less marks a full refresh, and a
        // positive value marks a load of more items.
        final Long timestamp = (Long) getParam(param.getMsgId());
        if (timestamp == null) {
            YLog.e("handleReqCollectList local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                List<CollectionEntity> collects = CircleParser.parseRefreshCollect(param.getParam());

                //刷新操作
                if (timestamp <= 0) {
                    // Example: timestamp 0 logs the refresh time under code 335544340 and replaces
                    // every stored collection with the parsed list, while timestamp 5000 only adds
                    // the parsed items.
                    ReqTimeManager.getInstance().addOrUpdateLog(335544340, DateUtil.currentTime(), "");
                    CircleTableManager.getCollectionTable().resetData(collects);
                } else {
                    CircleTableManager.getCollectionTable().addData(collects);
                }
                return null;
            }
        });
    }
    //---------------------------收藏相关------------------

    //---------------------------评论相关------------------
    @Override
    public void handleReqComment(RspParam param) {
        // The comment built when it was sent; the reply fills in the server values.
        final ShareComment comment = (ShareComment) getParam(param.getMsgId());
        if (comment == null) {
            YLog.e("handleReqComment local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                // The author is set to the current user before parsing, so the reply's values are
                // parsed onto a comment already owned by this user.
                comment.setUserId(YueyunClient.getSelfId());
                CircleParser.parseCommentPublish(param.getParam(), comment);

                // Uses the same add path as pushed comments, so if the push for this comment came
                // first, this reply is dropped as a duplicate.
                handleCommentAdd(comment);

                return null;
            }
        });
    }

    /**
     * synchronized so that the duplicate check and the insert happen as one step; otherwise a
     * reply and a push for the same comment could both pass the check and be counted twice.
     */
    private synchronized void handleCommentAdd(final ShareComment comment) {
        //如果已经存在这条comment,则抛弃，不处理
        if (CircleTableManager.getCircleCommentTable().queryComment(comment.getCommentId())!=null){
            return;
        }

        // The comment row, the post's comment count raised by one and the comment-id entry are
        // written in one transaction, so the count stays in step with the rows.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                CircleTableManager.getCircleCommentTable().insertComment(db, comment);
                CircleTableManager.getCircleTable().updateCommentCount(db,comment.getShareId(),true);
                CircleTableManager.getCircleCommentIdTable().insertOne(db,comment);
            }
        });


        CircleEntity myCircle = CircleTableManager.getMyCircleTable().queryCircle(comment.getShareId());
        if (myCircle != null) {
            notifyUIObj(335569920, new MyCircleUpdateNotify(myCircle));
        }

        // The comment notice is sent for every new comment, while the my-circle notice is sent
        // only when the post is in the my-circle table.
        notifyUIObj(335569408,
                new CommentChangeNotify(comment.getShareId(), comment, CommentChangeNotify.Type.ADD));

    }

    @Override
    public void handlePushComment(RspParam param) {
        ShareComment comment = CircleParser.commentPushJson(param.getParam());
        if (comment == null) {
            YLog.d("handlePushComment push param error");
            return;
        }

        // A pushed comment goes through the same duplicate check by comment id, so one already
        // added by its publish reply is ignored.
        handleCommentAdd(comment);
    }

    @Override
    public void handleRefreshShareComm(RspParam param) {

        // Stored at request time as a pair of paging timestamp and share id.
        final Pair<Long, String> bindData = (Pair<Long, String>) getParam(param.getMsgId());
        if (bindData == null) {
            YLog.d("handleRefreshShareComm local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                List<ShareComment> comments = CircleParser.parseGetCommnentIds(param.getParam());

                long timeStamp = bindData.first;
                String shareId = bindData.second;

                //刷新操作
                if (timeStamp <= 0) {
                    // The refresh time is logged, keyed by share id, even when the reply holds no
                    // comments, because this runs before the null check below.
                    ReqTimeManager.getInstance().addOrUpdateLog(335544335, DateUtil.currentTime(), shareId);
                }

                // A null parse leaves the stored ids untouched, even on a full refresh.
                if (comments == null) {
                    return null;
                }

                // Example: timestamp 0 for share S replaces S's comment-id list with the parsed
                // ids, while a positive timestamp only adds them.
                if (timeStamp <= 0) {
                    CircleTableManager.getCircleCommentIdTable().resetData(shareId, comments);
                } else {
                    CircleTableManager.getCircleCommentIdTable().addData(comments);
                }

                return null;
            }
        });
    }

    @Override
    public void handleReqGetCommentAddtion(RspParam param) {

        final String comId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(comId)){
            YLog.d("handleReqGetCommentAddtion local param error");
            return;
        }

        // The RspHandle is built with false here, unlike the other handlers, and onSuccess returns
        // the comment id instead of null.
        commonHandle(param, new RspHandle(false) {
            @Override
            public Object onSuccess() {
                String details = CircleParser.parseCommnentAddtion(param.getParam());
                // The detail text is written first and the comment is read back, so the UPDATE
                // notice carries the stored row; a comment not in the table gets no notice.
                CircleTableManager.getCircleCommentTable().updateDetail(comId, details);
                {
                    ShareComment comment = CircleTableManager.getCircleCommentTable().queryComment(comId);
                    if (comment != null) {
                        CommentChangeNotify notify =
                                new CommentChangeNotify(comment.getShareId(), comment, CommentChangeNotify.Type.UPDATE);
                        notifyUIObj(335569408, notify);
                    }

                }
                return comId;
            }
        });
    }

    @Override
    public void handleCircleContent(RspParam param) {

        // The circle id saved when the content request was sent.
        final String circleId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(circleId)){
            YLog.d("handleCircleContent local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {

                String content = CircleParser.parseCircleContent(param.getParam());
                // Nothing is written and no notice is sent when the parsed content is empty.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(circleId)) {
                    return null;
                }

                CircleTableManager.getCircleTable().updateContent(circleId, content);

                // The notice goes out only when the circle is also in the my-circle table.
                CircleEntity myCircle = CircleTableManager.getMyCircleTable().queryCircle(circleId);
                if (myCircle != null) {
                    MyCircleUpdateNotify notify = new MyCircleUpdateNotify(myCircle);
                    notifyUIObj(335569920, notify);
                }

                return null;
            }
        });
    }

    @Override
    public void handleDelComment(RspParam param) {
        // Stored at request time as a pair of comment id and circle id.
        final Pair<String, String> data = (Pair<String, String>) getParam(param.getMsgId());
        if (data == null) {
            YLog.d("handleDelComment local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String commentId = data.first;
                String circleId = data.second;
                handleCommentDeleted(commentId, circleId);
                return null;
            }
        });
    }

    /**
     * Shared by the delete reply and the delete push; synchronized so that the second of the two
     * for one comment finds no row and skips both the notice and the count decrement.
     */
    private synchronized void handleCommentDeleted(final String commentId, final String circleId) {
        ShareComment comment = CircleTableManager.getCircleCommentTable().queryComment(commentId);
        if (comment != null) {
            // The notice uses the circle id passed in, not the share id read from the comment row.
            notifyUIObj(335569408,
                    new CommentChangeNotify(circleId, comment, CommentChangeNotify.Type.DELETE));
            // Removes the comment, lowers the post's comment count by one and drops the comment-id
            // entry in one transaction, the reverse of handleCommentAdd.
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) throws Exception {
                    CircleTableManager.getCircleCommentTable().delComment(db, commentId);
                    CircleTableManager.getCircleTable().updateCommentCount(db, circleId, false);
                    CircleTableManager.getCircleCommentIdTable().delComment(db,commentId);
                }
            });


            CircleEntity myCircle = CircleTableManager.getMyCircleTable().queryCircle(circleId);
            if (myCircle != null) {
                notifyUIObj(335569920, new MyCircleUpdateNotify(myCircle));
            }

        }


    }

    @Override
    public void handleDelCommentPush(RspParam param) {

        // The push payload yields the comment id first and the circle id second, the same order as
        // the stored pair used by handleDelComment.
        Pair<String, String> data = CircleParser.parseDelCommentPush(param.getParam());
        if (data != null){
            handleCommentDeleted(data.first, data.second);
        }
    }
    //---------------------------评论相关------------------

    //---------------------------点赞相关------------------
    @Override
    public void handleCancelPraiseRspJson(RspParam param) {
        // The share id saved when the cancel-praise request was sent.
        final String shareId = (String) getParam(param.getMsgId());
        if (TextUtils.isEmpty(shareId)){
            YLog.e("handleCancelPraiseRspJson local param error");
            return;
        }

        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The reverse of handlePraiseRspJson: it clears the praised-by-me flag and
                // re-reads the row for the notice.
                CircleTableManager.getMyCircleTable().updateFlagPariseme(shareId, false);
                CircleEntity entity = CircleTableManager.getMyCircleTable().queryCircle(shareId);
                if (entity != null) {
                    MyCircleUpdateNotify ntf = new MyCircleUpdateNotify(entity);
                    notifyUIObj(335569920, ntf);
                }
                return null;
            }
        });
        // Clears the pending cancel-praise entry on every path past the null check.
        CircleServiceShare.getInstance().removeUnPariseReq(shareId);
    }
    //---------------------------点赞相关------------------

    @Override
    public void handleRefreshList(final RspParam sharedRspParam) {

        // Stored at request time, holding the user id, request type and paging timestamp.
        final CircleIdsReqBean circleIdsReqBean = (CircleIdsReqBean) getParam(sharedRspParam.getMsgId());
        if (circleIdsReqBean == null) {
            YLog.e("handleRefreshList local param error");
            return;
        }

        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {

                List<CircleBaseEntity> circles = CircleParser.parseCircleIdList(sharedRspParam.getParam());
                // The user id is used only for the refresh-log key and the user-share table, not
                // when the request type is 1.
                int uid = circleIdsReqBean.getUserId();

                // On a full refresh the time is logged under code 335544338, with an empty key for
                // request type 1 and the user id as the key otherwise; for example, user 42 gives
                // the key "42".
                if (circleIdsReqBean.getTimestamp() <= 0) {
                    if (circleIdsReqBean.getReqType() == 1) {
                        ReqTimeManager.getInstance().addOrUpdateLog(335544338, DateUtil.currentTime(), "");
                    } else {
                        ReqTimeManager.getInstance().addOrUpdateLog(335544338, DateUtil.currentTime(), uid + "");
                    }
                }

                // A null or empty list stops here, after the time log, so a full refresh that
                // returns nothing leaves the stored lists as they were.
                if (circles == null || circles.isEmpty()) {
                    return null;
                }

                // Type 1 fills the my-circle table and any other type fills the given user's
                // user-share list; in both, a timestamp of zero or less replaces the list and a
                // positive one appends to it.
                if (circleIdsReqBean.getReqType() == 1) {
                    if (circleIdsReqBean.getTimestamp() <= 0) {

                        // A full refresh of type 1 also clears the circle red point before the
                        // list is replaced.
                        CircleService.getInstance().clearCircleRedPoint();
                        CircleTableManager.getMyCircleTable().resetDatas(circles);
                    } else {
                        CircleTableManager.getMyCircleTable().addDatas(circles);
                    }
                } else { // 刷新他人
                    if (circleIdsReqBean.getTimestamp() <= 0) {
                        CircleTableManager.getUserShareTable().resetDatas(uid, circles);
                    } else {
                        CircleTableManager.getUserShareTable().addDatas(uid,circles);
                    }
                }

                return null;
            }
        });
    }

    @Override
    public void handleGetContentList(final RspParam sharedRspParam) {
        // No object was stored for this request, so there is no getParam lookup or null check.
        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<CircleEntity> circles = CircleParser.parseCircleList(sharedRspParam.getParam());
                if (circles != null && !circles.isEmpty()){

                    // Circles are inserted before their content is requested, so the content
                    // updates find the rows already in place.
                    CircleTableManager.getCircleTable().insertShares(circles);

                    for (CircleEntity entity:circles){
                        //先下载正文（有可能正文是图片）
                        if (entity.isHasContent()) {
                            // A circle marked as having content gets a content request; otherwise
                            // a non-empty file content id starts a TCP file download with type 7,
                            // and a circle with neither is left as stored.
                            CircleService.getInstance().reqCircleContent(entity.getCircleId(),null);
                        } else if (!TextUtils.isEmpty(entity.getFileContentId())){
                            CircleService.getInstance().downloadFileTcp(entity.getFileContentId(),7,false);
                        }
                    }

                }
                return null;
            }
        });
    }

    /**
     * Called only from handleCirclePubSucc. In one transaction it adds the entity to the my-circle
     * table and to the current user's user-share list, then moves the circle and attachment rows
     * from the temporary id to the server id and sets the publish time.
     */
    private void updatePubSucc(final CircleEntity circleEntity, final String oCircleId, final String nCircleId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                //更新加入myCircle表
                CircleTableManager.getMyCircleTable().insertOne(db, circleEntity);
                CircleTableManager.getUserShareTable().insertOne(db, circleEntity,YueyunClient.getSelfId());
                //更新shareEntry表的文件关联状态
                CircleTableManager.getCircleTable().updateCircleIdAndTime(db,oCircleId,nCircleId,circleEntity.getPubTime());
                CircleTableManager.getShareAttachTable().updateEntryId(db, oCircleId, nCircleId);
            }
        });
    }

    /**
     * Parses comments for the stored circle id and inserts them; unlike handleRefreshShareComm, it
     * uses no paging timestamp and never clears old rows.
     */
    public void handleGetCommenetList(final RspParam sharedRspParam) {

        final String circleId = (String) getParam(sharedRspParam.getMsgId());
        if (TextUtils.isEmpty(circleId)){
            YLog.e("handleGetCommenetList local param error");
            return;
        }

        commonHandle(sharedRspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<ShareComment> commentList = CircleParser.parseCommentList(circleId,sharedRspParam.getParam());
                CircleTableManager.getCircleCommentTable().insertComments(commentList);
                return null;
            }
        });
    }
}
