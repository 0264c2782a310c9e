/*
 * Runs the class-circle feature as a lazily created singleton: it publishes shares with their file
 * attachments, loads share, comment and collection lists from local tables with a network
 * fallback, and sends praise, collect, delete, comment and report requests through the inherited
 * commonSend. Most public calls move their work onto the fixed pool owned by CircleServiceShare,
 * and results return to callers through runOnUIThreadObj. Publishing follows a set order:
 * reqShareJson marks the share id as uploading, saves the row and starts TCP uploads, and
 * uploadObserver sends the share once every attachment reaches status 17. Change events reach
 * listeners through notifyUIObj under numeric keys that the regist and unRegist methods share.
 */
package com.dravivan.sdklib.module.circle.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.circle.local.CircleTableManager;
import com.dravivan.sdklib.module.circle.remote.CirclePackge;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.ICircleService;
import com.dravivan.sdklib.yueyunsdk.circle.constant.CircleDefine;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleIdsReqBean;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.circle.entities.UserCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 班级圈服务类
 */
final class CircleService extends BaseService implements CircleDefine,ICircleService {

    /**
     * Volatile so that a thread reading a non-null instance outside the lock also sees a fully
     * constructed object, which the double-checked locking in getInstance depends on.
     */
    private static volatile CircleService instance;

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CircleService getInstance() {
        if (null == instance) {
            synchronized (CircleService.class) {
                if (null == instance) {
                    instance = new CircleService();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private CircleService() {
    }

    @Override
    public int getServiceId() {
        // Fixed numeric id returned under the BaseService contract; changing it changes how this
        // service identifies itself to that base class.
        return 20;
    }

    @Override
    public CircleServiceShare getServiceShare() {
        // All shared per-feature state comes from this one object: the fixed thread pool and the
        // sets of pending upload, sending, praise and collect ids that the methods below insert
        // into and remove from.
        return CircleServiceShare.getInstance();
    }

    /**
     * 执行发布说说
     */
    private void sendShareImpl(CircleEntity entity) {
        //标记说说已发送
        boolean has = this.getServiceShare().removeUploadTask(entity.getCircleId());
        // reqShareJson and autoSendFailedShare insert the id before any upload starts, and several
        // upload completions can call this method for the same share. Only a call for which
        // removeUploadTask returns true goes on to send, so a share whose id was already removed
        // is not sent again.
        if (!has) {
            //不在上传任务中
            return;
        }
        // The request body is built from the title, the detail text, the content file id and the
        // attachment list, so managerWordFile and the upload callbacks must have filled these in
        // first. The entity itself goes along as the request context.
        commonSend(1,
                CirclePackge.getShareReqBody(entity.getCircleTitle(),
                        entity.getDetailContent(),
                        entity.getFileContentId(),
                        entity.getAttaths()), entity, null);
    }

    /**
     * 请求取消收藏
     */
    @Override
    public synchronized void reqDelCollection(final String collectionId, final INotifyCallBack callBack) {
        // Synchronized, so the pending-id check and the collection-table check cannot interleave
        // with another synchronized call on this service. When insertUnCollectReq returns false, a
        // request for this id is treated as already pending and the method returns without calling
        // the callback.
        if (!getServiceShare().insertUnCollectReq(collectionId)) {
            return;
        }

        //如果收藏表中不存在了,则本地已经取消收藏
        boolean collect = CircleTableManager.getCollectionTable().isCollectedByCollectId(collectionId);
        // A collection id no longer in the table means it is already gone locally. The pending
        // marker is cleared so that a later call is not blocked, and again the callback is not
        // called.
        if (!collect) {
            getServiceShare().removeUnCollectReq(collectionId);
            return;
        }

        // Only the packet build and send leave the caller's thread; both checks above run
        // synchronously under the method lock.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String req = CirclePackge.getDelCollection(collectionId);
                commonSend(9, req, collectionId, callBack);
            }
        });
    }

    /**
     * 分世界加载数据
     *
     * @param timeStamp 时间戳
     */
    @Override
    public void loadShareListDownTime(final long timeStamp, final INotifyCallBack<CircleListCallback> callBack) {
        // A timestamp of zero or less asks for the newest page, and any positive value asks for
        // the page older than that time. Both branches end either in a network request whose reply
        // is handled by handleReqListCallback, or in checkAndReqDetails on locally stored rows.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (timeStamp <= 0) {
                    //1.请求或者加载
                    //是否需要请求
                    boolean hasRp = hasCircleRedPoint();
                    // A network fetch happens when the red-point flag is set or when
                    // ReqTimeManager reports the key as due. The key is 335544338 with an empty
                    // suffix, while loadUserShareListTimeDown uses the same key with the user id
                    // as the suffix, so the two lists keep separate timing.
                    if (hasRp || ReqTimeManager.getInstance().needReq(335544338, "")) {
                        reqShareList(YueyunClient.getSelfId(), 1, timeStamp, 2, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData data) {
                                handleReqListCallback(data.getErrorCode(), timeStamp, 1, callBack);
                            }
                        });
                        return;
                    } else {
                        // Nothing is due, so the cached newest rows are served as a TYPE_UP
                        // refresh with no network call.
                        List<CircleEntity> list = CircleTableManager.getMyCircleTable().loadShareListDown(timeStamp);
                        checkAndReqDetails(0, 1, CircleListCallback.RefreshType.TYPE_UP, timeStamp, list, callBack);
                    }
                } else {
                    // For paging, fewer than 10 locally stored rows older than the timestamp
                    // trigger a network fetch. For example, 7 cached rows lead to a request, while
                    // 10 or more are served directly as TYPE_DOWN.
                    List<CircleEntity> list = CircleTableManager.getMyCircleTable().loadShareListDown(timeStamp);
                    //本地数据不满10条时请求网络
                    if (list == null || list.size() < 10) {
                        reqShareList(YueyunClient.getSelfId(), 1, timeStamp, 2, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData data) {
                                handleReqListCallback(data.getErrorCode(), timeStamp, 1, callBack);
                            }
                        });
                        return;
                    } else {
                        checkAndReqDetails(0, 1, CircleListCallback.RefreshType.TYPE_DOWN, timeStamp, list, callBack);
                    }
                }
            }
        });
    }

    /**
     * 处理班级圈列表请求结果
     *
     * @param errorCode
     * @param lastTime
     * @param type
     */
    private void handleReqListCallback(final int errorCode, final long lastTime, final int type, final INotifyCallBack<CircleListCallback> callBack) {
        // The network reply is handled back on the fixed pool, so the table read below runs there
        // and not on the thread that delivered the response.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The same rule as the caller decides the direction: lastTime 0 gives TYPE_UP, and
                // a positive lastTime gives TYPE_DOWN.
                CircleListCallback.RefreshType tpye = lastTime <= 0 ? CircleListCallback.RefreshType.TYPE_UP : CircleListCallback.RefreshType.TYPE_DOWN;
                if (errorCode == 0) {
                    // On success the list is read again from the local table rather than taken
                    // from the response, so the UI always receives table rows, which are then
                    // checked for missing detail.
                    List<CircleEntity> list = CircleTableManager.getMyCircleTable().loadShareListDown(lastTime);
                    checkAndReqDetails(0, type, tpye, lastTime, list, callBack);
                } else {
                    // A failure passes a null list, user id 0 and the server error code on to the
                    // UI callback.
                    CircleListCallback callback = new CircleListCallback(null, 0, type, tpye, errorCode);
                    runOnUIThreadObj(callBack, callback);
                }
            }
        });
    }

    /**
     * 请求说说列表
     */
    private void reqShareList(int reqUId, int type, final long timeStamp, int direct, INotifyCallBack callback) {
        // type 1 is the caller's own circle and type 2 is one user's shares, as the callers show;
        // the callers pass 2 for direct in every case.
        String reqBody = CirclePackge.getShareList(type, timeStamp, direct);
        // The bean records type, requested user and timestamp as the request context, which
        // commonSend carries with the request.
        CircleIdsReqBean bean = new CircleIdsReqBean(type, reqUId, timeStamp);
        // Both the caller's own id and the requested user id go to commonSend, so the same request
        // code 18 serves both the own-circle list and a single user's list.
        commonSend(18, YueyunClient.getSelfId(), reqUId, reqBody, bean, callback);
    }

    /**
     * 分世界加载数据
     *
     * @param callBack
     */
    @Override
    public void loadShareListUpTime(final INotifyCallBack<CircleListCallback> callBack) {
        //加载更早的信息
        loadShareListDownTime(0, callBack);
    }

    /**
     * 检测列表并判断是否请求详情
     */
    private void checkAndReqDetails(final int userId, final int type, final CircleListCallback.RefreshType bottomType, final long timeStamp, final List<CircleEntity> list, final INotifyCallBack<CircleListCallback> mCallback) {
        // An empty or null list needs no detail fetch and is returned at once with error code 0.
        // The list passed along may itself be null.
        if (list == null || list.isEmpty()) {
            CircleListCallback circleListCallback = new CircleListCallback(list, userId, type, bottomType, 0);
            runOnUIThreadObj(mCallback, circleListCallback);
            return;
        }
        List<CircleEntity> decList = new ArrayList<CircleEntity>();

        // A row with no title, no attachments and no link URL is treated as holding only an id, so
        // it is gathered for a detail request. Rows that have any of the three are left alone.
        for (CircleEntity entity : list) {
            String title = entity.getCircleTitle();
            String linkUrl = entity.getLinkUrl();
            boolean shareAtt = entity.isHasAttachs();
            //标题和内容都没取
            if (TextUtils.isEmpty(title) && !shareAtt && TextUtils.isEmpty(linkUrl)) {
                decList.add(entity);
            }
        }
        // Only the rows that lack content are sent in reqCircleList. The callback is then answered
        // from a fresh table read in handleGetCircleInfo rather than from this list.
        if (decList.isEmpty()) {
            CircleListCallback circleListCallback = new CircleListCallback(list, userId, type, bottomType, 0);
            runOnUIThreadObj(mCallback, circleListCallback);
        } else {
            reqCircleList(decList, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(final UIData data) {
                    handleGetCircleInfo(data, type, timeStamp, userId, bottomType, mCallback);
                }
            });
        }

    }

    /**
     * After the detail request the list is read again from the table that matches the type: 1
     * reads the own-circle table and 2 reads the user-share table keyed by userId. Any other type
     * leaves the list null while still reporting error code 0.
     */
    private void handleGetCircleInfo(final UIData data, final int type, final long timeStamp, final int userId, final CircleListCallback.RefreshType bottomType, final INotifyCallBack<CircleListCallback> callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (data.getErrorCode() == 0) {
                    List<CircleEntity> list = null;
                    if (type == 1) {
                        list = CircleTableManager.getMyCircleTable().loadShareListDown(timeStamp);
                    } else if (type == 2) {
                        list = CircleTableManager.getUserShareTable().loadShareListDown(userId, timeStamp);
                    }
                    CircleListCallback callback = new CircleListCallback(list, userId, type, bottomType, 0);
                    runOnUIThreadObj(callBack, callback);
                } else {
                    CircleListCallback callback = new CircleListCallback(null, userId, type, bottomType, data.getErrorCode());
                    runOnUIThreadObj(callBack, callback);
                }
            }
        });
    }

    /**
     * 网络发送说说
     *
     * @param circleEntity
     */
    private void reqShareJson(final CircleEntity circleEntity) {
        //标记此说说发送中
        getServiceShare().insertUploadTask(circleEntity.getCircleId());
        // Both markers are set before anything else, so that sendShareImpl later finds the upload
        // marker and onFailure has a sending marker to clear.
        getServiceShare().insertSendingTask(circleEntity.getCircleId());

        // A separate list is built so that inserting the text-content file below does not change
        // the entity's own attachment list, which is what isAllUpload checks in the upload
        // callbacks.
        List<FileParam> atts = new ArrayList<FileParam>();
        atts.addAll(circleEntity.getAttaths());
        // hasAttachs reflects only the user's attachments, because it is set before the
        // text-content file is added.
        if (atts.size() > 0) {
            circleEntity.setHasAttachs(true);
        }
        //包含了内容的时候
        String fileContentId = circleEntity.getFileContentId();
        if (!TextUtils.isEmpty(fileContentId)) {
            // Long text saved to a file by managerWordFile is uploaded as type 7 under its content
            // id and placed at index 0, so it is uploaded before the media.
            FileParam fileParam = new FileParam(fileContentId, fileContentId + ".txt", 7);
            //写最前面
            atts.add(0, fileParam);
        }
        //先插入到本地数据库
        notifyUIObj(335569152, new CircleChangeNotify(circleEntity, CircleChangeNotify.Type.ADD));
        // Listeners receive the ADD notification just before the row is inserted, so a listener
        // that reads the table at once may not find it yet.
        CircleTableManager.getCircleTable().insertShare(circleEntity);

        List<FileParam> fParams = atts;
        // The share goes out at once when there is nothing to upload or when every file already
        // has status 17. Otherwise only files in status 10 or 18 (18 is what onFailure writes)
        // start uploading, and files in other states are left as they are.
        if (!fParams.isEmpty() && !isAllUpload(fParams)) {
            for (int i = 0; i < fParams.size(); i++) {
                FileParam fileParam = fParams.get(i);
                int upStatus = fileParam.getUpStatus();
                if (upStatus == 10 || upStatus == 18) {
                    uploadFileTcp(fileParam);
                }
            }
        } else {
            //单纯文本的时候直接发送
            sendShareImpl(circleEntity);
        }
    }


    /**
     * 使用TCP传输通道上传文件
     */
    private void uploadFileTcp(FileParam fileParam) {
        // The file is read from the cache path derived from its file name, and it is uploaded
        // under its local file id.
        String fId = fileParam.getFileId();
        int type = fileParam.getFileType();
        String fileName = fileParam.getFileName();
        String filePath = YFileHelper.getPathByName(fileName);
        //发送的文件是缩略图的时候,不传图片类型(1),需要传缩略图类型(8)
        if (type == 1) {
            // A type 1 file is uploaded as transfer type 8; uploadObserver turns type 8 back into
            // 1 when it renames the cached file.
            type = 8;
        }
        //更新状态为发送中
        CircleTableManager.getShareAttachTable().updateAttachStausById(fId, 13);

        // The attachment row is set to status 13 just before the upload starts, so a status 10 or
        // 18 check will not pick it up a second time. Every upload reports to the single shared
        // uploadObserver.
        YueyunClient.getFTransManager().upload(fId, "2", type, filePath, uploadObserver);
    }


    /**
     * One observer serves every attachment upload. It must map each finished file back to its
     * share through the tables, because the transfer parameters carry no share id.
     */
    private FTransObserver uploadObserver = new FTransObserver() {
        @Override
        public void onSuccess(FileTransferParam param, int previousStatus) {
            String fileId = param.getFileId();
            String realUploadfileId = param.getRealUploadfileId();
            //1.更新上传状态
            //2.更新服务端附件id
            //3.判断是否所有文件id都返回,都返回的情况下进行发送
            if (param.getFileType() == 7) {
                // For the text-content file, the share row's content file id becomes the server id
                // first, so the lookup by realUploadfileId below finds the share.
                CircleTableManager.getCircleTable().updateTxtFileAttId(fileId, realUploadfileId);
                //放在这里说明服务器已经返回了文件id
                String shareId = CircleTableManager.getCircleTable().queryShareByContentFileId(realUploadfileId);
                //所有的附件id都拿到了再发送
                CircleEntity shareEntity = CircleTableManager.getCircleTable().queryShareById(shareId);
                // The share's attachment list is read back from the table, so isAllUpload sees the
                // statuses as stored after this and earlier uploads.
                List<FileParam> attaths = shareEntity.getAttaths();
                boolean allUp = isAllUpload(attaths);
                if (allUp) {
                    sendShareImpl(shareEntity);
                }
                //删除成功任务
                YueyunClient.getFTransManager().delelteOneSuccessTask(param.getFilePath());
                // The text-content path returns here, so the attachment-table updates below apply
                // only to media files.
                return;
            }
            //不是文本附件的时候
            String path = CircleTableManager.getShareAttachTable().queryAttachById(fileId).getFileName();
            // The cached file name is read from the attachment row while the row is still keyed by
            // the local id, because the updates below change it.
            int fileType = param.getFileType();
            //放在这里说明服务器已经返回了文件id
            if (fileType == 8) {//上传的是缩略图时,同时复制缩略图缓存并按图片类型处理
                // For a thumbnail upload, an existing thumbnail cache entry is also copied under
                // the server id, and the type is then treated as an image (1) so that the main
                // cached file gets a picture name.
                if (YFileHelper.isThumbExist(fileId)) {
                    String name = YFileHelper.makeFileName(realUploadfileId, fileType);
                    String orignName = YFileHelper.makeFileName(fileId, fileType);
                    YFileHelper.copyFileByName(orignName, name);
                }
                fileType = 1;
            }
            // The cached file is copied under a name built from the server id. The status update
            // and the share lookup that follow query by realUploadfileId, so they depend on
            // updateAttachByName having moved the row to that id.
            String name = YFileHelper.makeFileName(realUploadfileId, fileType);
            //改变缓存后文件名
            YFileHelper.copyFileByName(path, name);
            //更新本地文件信息
            CircleTableManager.getShareAttachTable().updateAttachByName(realUploadfileId, name, path);
            //更新上传状态
            CircleTableManager.getShareAttachTable().updateAttachStausById(realUploadfileId, 17);
            //根据文件id获取所属的说说id
            String shareId = CircleTableManager.getShareAttachTable().queryShareId(realUploadfileId);
            if (param.getFileType() == 7) {
                CircleTableManager.getCircleTable().updateTxtFileAttId(shareId, realUploadfileId);
            }
            //所有的附件id都拿到了再发送
            CircleEntity shareEntity = queryShareByIdDB(shareId);
            // The send happens only when every attachment of the share has status 17. With several
            // files, only the last one to finish finds them all uploaded; if two finish together,
            // the upload-marker check in sendShareImpl still lets only one send through.
            List<FileParam> attaths = shareEntity.getAttaths();
            boolean allUp = isAllUpload(attaths);
            if (allUp) {
                //所有的附件id都拿到了再发送
                sendShareImpl(shareEntity);
            }
            //删除成功任务
            YueyunClient.getFTransManager().delelteOneSuccessTask(param.getFilePath());

        }

        @Override
        public void onFailure(FileTransferParam param, int errorCode) {
            // The failed file is stored with status 18, which reqShareJson and autoSendFailedShare
            // both treat as needing a new upload.
            String fileId = param.getFileId();
            CircleTableManager.getShareAttachTable().updateAttachStausById(fileId, 18);
            //根据文件id获取所属的说说id
            String shareId = CircleTableManager.getShareAttachTable().queryShareId(fileId);
            //删除发送区域的id
            CircleServiceShare circleServiceShare = getServiceShare();
            // Only the sending marker is cleared here; the upload marker stays, so a later retry
            // through sendShareImpl can still pass its check.
            circleServiceShare.removeSendingTask(shareId);
        }

        // Cancel and progress events are ignored for uploads.
        @Override
        public void onCancel(FileTransferParam param, int previousStatus) {
        }

        @Override
        public void onProgress(FileTransferParam fileTranst, long currentProgress, long totalProgress) {
        }

        @Override
        public void onOtherEvent(FileTransferParam param, int errorCode) {

        }
    };

    /**
     * 下载完成后通知说说更新
     */
    private FTransObserver downloadObserver = new FTransObserver() {

        // A finished download is mapped to its share through the share table for text files (type
        // 7) or through the attachment table for every other type. Both the own-circle view and
        // the publisher's user-circle view are then told to refresh, each only when that table
        // holds the share.
        @Override
        public void onSuccess(FileTransferParam param, int previousStatus) {
            String shareId;
            if (param.getFileType() == 7) {
                //通过文件id查找时间轴
                shareId = CircleTableManager.getCircleTable().queryShareByContentFileId(param.getFileId());
            } else {
                shareId = CircleTableManager.getShareAttachTable().queryShareId(param.getFileId());
            }
            // This row supplies the publisher id for the user-circle lookup below; when it is
            // missing, only the own-circle notification can be sent.
            CircleEntity shareEntity = CircleTableManager.getCircleTable().queryShareById(shareId);
            CircleEntity circleEntity = queryMyCircleDB(shareId);
            if (circleEntity != null) {
                MyCircleUpdateNotify myCircleUpdateNotify = new MyCircleUpdateNotify(circleEntity);
                notifyUIObj(335569920, myCircleUpdateNotify);
            }

            if (shareEntity != null) {
                CircleEntity userCircle = queryUserCircleDB(shareEntity.getPubUserId(), shareId);
                if (userCircle != null) {
                    UserCircleUpdateNotify userCircleUpdateNotify = new UserCircleUpdateNotify(userCircle, shareEntity.getPubUserId());
                    // The notification carries the publisher id so that listeners can tell which
                    // user's list changed.
                    notifyUIObj(335570176, userCircleUpdateNotify);
                }
            }

            //删除成功任务
            YueyunClient.getFTransManager().delelteOneSuccessTask(param.getFilePath());
        }

        // Download failures, cancels, progress and other events are not acted on.
        @Override
        public void onFailure(FileTransferParam param, int previousStatus) {

        }

        @Override
        public void onCancel(FileTransferParam param, int previousStatus) {

        }

        @Override
        public void onProgress(FileTransferParam fileTranst, long currentProgress, long totalProgress) {

        }

        @Override
        public void onOtherEvent(FileTransferParam param, int errorCode) {

        }
    };

    /**
     * 注册班级圈数据变更通知
     */
    @Override
    public void registCircleChangeNotify(INotifyCallBack<CircleChangeNotify> callBack) {
        // Each kind of notification has a fixed numeric key, and the matching unRegist method must
        // pass the same key to remove the listener. This key is also the one that reqShareJson and
        // reqForwardShare post ADD events under.
        registNotifier(335569152, callBack);
    }

    /**
     * 注册评论内容变更通知
     */
    @Override
    public void registCommentChangeNotify(INotifyCallBack<CommentChangeNotify> callBack) {
        // Comment changes use their own key, which unRegistCommentChangeNotify below repeats.
        registNotifier(335569408, callBack);
    }

    /**
     * 注册我的说说变更通知
     */
    @Override
    public void registMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> callBack) {
        // Same key that downloadObserver posts own-circle updates under after a download.
        registNotifier(335569920, callBack);
    }

    @Override
    public void unRegistMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> callBack) {
        unRegistNotifier(335569920, callBack);
    }

    /**
     * 注册用户说说变更通知
     */
    @Override
    public void registUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> callBack) {
        // Same key that downloadObserver posts user-circle updates under.
        registNotifier(335570176, callBack);
    }

    @Override
    public void unRegistUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> callBack) {
        unRegistNotifier(335570176, callBack);
    }

    @Override
    public void registNewCircleNotify(INotifyCallBack<CircleNewNotify> callBack) {
        // Listeners for new-share events; this class registers them but never posts under this key
        // itself.
        registNotifier(335569664, callBack);
    }

    @Override
    public void unRegistNewCircleNotify(INotifyCallBack<CircleNewNotify> callBack) {
        unRegistNotifier(335569664, callBack);
    }

    @Override
    public String queryCollectIdByUrl(String url) {
        // Reads the collection id for a content URL straight from the collection table on the
        // caller's thread.
        return CircleTableManager.getCollectionTable().queryCollectIdByUrl(url);
    }

    /**
     * 反注册评论内容变更通知
     */
    @Override
    public void unRegistCommentChangeNotify(INotifyCallBack<CommentChangeNotify> callBack) {
        unRegistNotifier(335569408, callBack);
    }

    /**
     * 反注册班级圈数据变更通知
     */
    @Override
    public void unRegistCircleChangeNotify(INotifyCallBack<CircleChangeNotify> callBack) {
        // Must match the key used in registCircleChangeNotify, otherwise the listener stays
        // registered.
        unRegistNotifier(335569152, callBack);
    }

    @Override
    public void unRegistCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> callBack) {
        unRegistNotifier(335570432, callBack);
    }

    @Override
    public void registCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> callBack) {
        // Collection changes have their own key, shared with unRegistCollectionChangeNotify.
        registNotifier(335570432, callBack);
    }

    @Override
    public List<CircleEntity> queryLocalFailedTasks() {
        // The unsent shares are returned in reversed table order; the list is reversed in place,
        // so the table must return a list that can be changed.
        List<CircleEntity> shares = CircleTableManager.getCircleTable().queryUndoShares();
        Collections.reverse(shares);
        return shares;
    }

    @Override
    public void autoSendFailedShare() {
        // Runs on the caller's thread. Each unsent share is marked again as uploading and sending,
        // then either sent at once or has its pending files re-uploaded. This follows the same
        // path as reqShareJson except that no row is inserted and no ADD notification is posted.
        List<CircleEntity> shares = CircleTableManager.getCircleTable().queryUndoShares();
        if (!shares.isEmpty()) {
            for (final CircleEntity share : shares) {
                getServiceShare().insertUploadTask(share.getCircleId());
                getServiceShare().insertSendingTask(share.getCircleId());
                List<FileParam> fParams = share.getAttaths();
                if (fParams.isEmpty() || isAllUpload(fParams)) {
                    //所有文件都传完了
                    sendShareImpl(share);
                } else {
                    // The loop walks a copy of the attachment list rather than the entity's own
                    // list.
                    List<FileParam> tmpfParams = new ArrayList<FileParam>();
                    tmpfParams.addAll(fParams);
                    for (FileParam fParam : tmpfParams) {
                        int upStatus = fParam.getUpStatus();
                        // Files in status 13 (started) or 17 (done) are skipped, so only files
                        // never started or marked as failed go out again.
                        if (upStatus == 10 || upStatus == 18) {
                            uploadFileTcp(fParam);
                        }
                    }
                }

            }

        }
    }

    @Override
    public void loadUserShareListTimeUp(int userId, INotifyCallBack<CircleListCallback> mCallback) {
        // Loading the newest page of one user's shares is the same as paging from timestamp 0.
        loadUserShareListTimeDown(userId, 0, mCallback);
    }

    @Override
    public void loadUserShareListTimeDown(final int userId, final long timeStamp, final INotifyCallBack<CircleListCallback> mCallback) {

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (timeStamp <= 0) {
                    // The timing key adds the user id, so each user's list is throttled separately
                    // from the own-circle list.
                    boolean req = ReqTimeManager.getInstance().needReq(335544338, "" + userId);
                    if (req) {
                        reqShareList(userId, 2, 0, 2, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData data) {
                                // On success the first page is read again from the user-share
                                // table at timestamp 0 and checked for missing detail.
                                if (data.getErrorCode() == 0) {
                                    List<CircleEntity> list = CircleTableManager.getUserShareTable().loadShareListDown(userId, 0);
                                    checkAndReqDetails(userId, 2, CircleListCallback.RefreshType.TYPE_UP, 0, list, mCallback);
                                } else {
                                    CircleListCallback callback = new CircleListCallback(null, userId, 2, CircleListCallback.RefreshType.TYPE_UP, data.getErrorCode());
                                    runOnUIThreadObj(mCallback, callback);
                                }
                            }
                        });
                    } else {
                        List<CircleEntity> list = CircleTableManager.getUserShareTable().loadShareListDown(userId, 0);
                        checkAndReqDetails(userId, 2, CircleListCallback.RefreshType.TYPE_UP, 0, list, mCallback);
                    }

                } else {
                    List<CircleEntity> list = CircleTableManager.getUserShareTable().loadShareListDown(userId, timeStamp);
                    // The same threshold of 10 as the own-circle list: 10 or more cached rows
                    // older than the timestamp are served without a request.
                    if (list != null && list.size() >= 10) {
                        checkAndReqDetails(userId, 2, CircleListCallback.RefreshType.TYPE_DOWN, timeStamp, list, mCallback);
                    } else {
                        reqShareList(userId, 2, timeStamp, 2, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData data) {
                                // This branch tests isRspSuccess, while the first-page branch
                                // above tests for error code 0.
                                if (data.isRspSuccess()) {
                                    List<CircleEntity> list = CircleTableManager.getUserShareTable().loadShareListDown(userId, timeStamp);
                                    checkAndReqDetails(userId, 2, CircleListCallback.RefreshType.TYPE_DOWN, timeStamp, list, mCallback);
                                } else {
                                    CircleListCallback callback = new CircleListCallback(null, userId, 2, CircleListCallback.RefreshType.TYPE_DOWN, data.getErrorCode());
                                    runOnUIThreadObj(mCallback, callback);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void loadCircleCommentListUp(String shareId, INotifyCallBack<CommentListCallback> mCallback) {
        // The newest comments are loaded by paging from timestamp 0.
        loadCircleCommentListDown(shareId, 0, mCallback);
    }

    @Override
    public void loadCircleCommentListDown(final String shareId, final long timeStamp, final INotifyCallBack<CommentListCallback> mCallback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (timeStamp <= 0) {
                    // Comment-list timing is keyed per share id, so each share's comments are
                    // refreshed on their own schedule.
                    boolean req = ReqTimeManager.getInstance().needReq(335544335, shareId);
                    if (req) {
                        reqCircleCommentIds(shareId, 0, false, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData data) {
                                handleGetCommentIdCallback(shareId, timeStamp, data, mCallback);
                            }
                        });
                    } else {
                        // Nothing is due, so stored comment ids are used. An empty result ends
                        // with error code 0 and REFRESH_UP, and no network call is made.
                        List<ShareComment> list = CircleTableManager.getCircleCommentIdTable().queryNextDatas(shareId, timeStamp);
                        if (list == null || list.isEmpty()) {
                            //本地也没有数据了
                            CommentListCallback callback = new CommentListCallback(shareId, 0, CommentListCallback.RefreshType.REFRESH_UP, list);
                            runOnUIThreadObj(mCallback, callback);
                            return;
                        }
                        checkDataAndResp(shareId, timeStamp, mCallback, list);
                    }

                } else {
                    List<ShareComment> list = CircleTableManager.getCircleCommentIdTable().queryNextDatas(shareId, timeStamp);
                    //本地满足翻页条数,不用请求数据
                    if (list != null && list.size() >= 10) {
                        checkDataAndResp(shareId, timeStamp, mCallback, list);
                    } else {
                        //本地不满足翻页条数,需要请求数据
                        reqCircleCommentIds(shareId, timeStamp, false, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(final UIData data) {
                                handleGetCommentIdCallback(shareId, timeStamp, data, mCallback);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Handles the comment-id reply on the pool. A positive timestamp maps to REFRESH_DOWN, and an
     * empty list after success is reported as error code 0.
     */
    private void handleGetCommentIdCallback(final String shareId, final long timeStamp, final UIData data, final INotifyCallBack<CommentListCallback> mCallback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                CommentListCallback.RefreshType refreshType;
                if (timeStamp <= 0) {
                    refreshType = CommentListCallback.RefreshType.REFRESH_UP;
                } else {
                    refreshType = CommentListCallback.RefreshType.REFRESH_DOWN;
                }
                if (data.isRspSuccess()) {
                    // The ids returned by the server are read back from the local comment-id table
                    // rather than from the response.
                    List<ShareComment> list = CircleTableManager.getCircleCommentIdTable().queryNextDatas(shareId, timeStamp);
                    if (list == null || list.isEmpty()) {
                        //本地数据也为空
                        CommentListCallback callback = new CommentListCallback(shareId, 0, refreshType, list);
                        runOnUIThreadObj(mCallback, callback);
                        return;
                    }
                    //本地数据不为空
                    checkDataAndResp(shareId, timeStamp, mCallback, list);
                } else {
                    CommentListCallback callback = new CommentListCallback(shareId, data.getErrorCode(), refreshType, null);
                    runOnUIThreadObj(mCallback, callback);
                }
            }
        });
    }

    /**
     * Comments whose content is empty are treated as ids without detail. When any exist, only
     * those are fetched, and the answer is then re-read through handleGetCommentInfo.
     */
    private void checkDataAndResp(final String shareId, final long timeStamp, final INotifyCallBack<CommentListCallback> mCallback, List<ShareComment> list) {

        CommentListCallback callback;
        CommentListCallback.RefreshType refreshType;
        if (timeStamp <= 0) {
            refreshType = CommentListCallback.RefreshType.REFRESH_UP;
        } else {
            refreshType = CommentListCallback.RefreshType.REFRESH_DOWN;
        }

        //判断列表数据是否含有详情
        List<ShareComment> decList = new ArrayList<ShareComment>();
        for (ShareComment comment : list) {
            if (TextUtils.isEmpty(comment.getContent())) {
                decList.add(comment);
            }
        }

        if (decList.isEmpty()) {
            callback = new CommentListCallback(shareId, 0, refreshType, list);
            runOnUIThreadObj(mCallback, callback);
        } else {
            // Copied into a final variable so that the anonymous callback can capture it.
            final CommentListCallback.RefreshType finalRefreshType = refreshType;
            reqCircleCommentDetail(shareId, decList, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(final UIData data) {
                    handleGetCommentInfo(data, shareId, timeStamp, finalRefreshType, mCallback);
                }
            });
        }
    }

    /**
     * The detail reply is handled on the pool: success re-reads the page from the table, and
     * failure reports the error code with a null list.
     */
    private void handleGetCommentInfo(final UIData data, final String shareId, final long timeStamp, final CommentListCallback.RefreshType refreshType, final INotifyCallBack<CommentListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (data.isRspSuccess()) {
                    List<ShareComment> list = CircleTableManager.getCircleCommentIdTable().queryNextDatas(shareId, timeStamp);
                    CommentListCallback callback1 = new CommentListCallback(shareId, 0, refreshType, list);
                    runOnUIThreadObj(callback, callback1);
                } else {
                    CommentListCallback callback1 = new CommentListCallback(shareId, data.getErrorCode(), refreshType, null);
                    runOnUIThreadObj(callback, callback1);
                }
            }
        });
    }

    @Override
    public void reqCircleCommentDetail(final String shareId, final List<ShareComment> list, final INotifyCallBack back) {
        // The body lists only the comments passed in. The share id is the request context, so the
        // reply can be tied back to its share.
        String detailBody = CirclePackge.getCircleCommentDetail(list);
        commonSend(22, detailBody, shareId, back);
    }

    // ------------------------------------------------------------//
    //                           发布说说                           //
    // ----------------------------------------------------------//

    private boolean isAllUpload(List<FileParam> fParams) {
        // Returns true for an empty list, which is why reqShareJson and autoSendFailedShare send
        // text-only shares at once. A single file not in status 17 makes it false.
        for (FileParam fParam : fParams) {
            if (fParam.getUpStatus() != 17) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理输入的文本,截取规定个数并保存到文件中上传
     */
    private void managerWordFile(String title, CircleEntity entity) {
        // Splits the typed text by length. Up to 60 characters become the whole title. From 61 to
        // 300, the title keeps characters 0 to 60 (61 characters) and the rest becomes detail
        // text; for example, 100 characters give a 61-character title and 39 characters of detail.
        // Longer text is saved to a file as shown below.
        if (title.length() <= 60) {
            entity.setCircleTitle(title);
        } else if (title.length() > 60 && title.length() <= 300) {
            entity.setCircleTitle(title.substring(0, 60 + 1));
            entity.setDetailContent(title.substring(60 + 1, title.length()));
            entity.setHasContent(true);
        } else {
            entity.setCircleTitle(title.substring(0, 60 + 1));
            title = title.substring(60 + 1, title.length());
            // The file name comes from the current time plus ".txt". The content id is that name
            // without the extension, so two posts made at the same time value would get the same
            // content id.
            File file = YFileHelper.newFileByName(DateUtil.currentTime() + ".txt");
            String fName = file.getName();
            String fileContentId = fName.substring(0, fName.lastIndexOf("."));
            // The content id is set before the write; if writing fails, the exception is only
            // printed and the share still refers to this file.
            entity.setFileContentId(fileContentId);

            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.write(title);
                fw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 发布说说
     *
     * @param title      说说标题
     * @param localPaths 本地文件
     */
    @Override
    public void reqSendShare(final String title, final List<FileParam> localPaths) {
        // Everything after the call runs on the pool, and no callback is taken; the outcome is
        // reported through the circle-change notification and the tables.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                //生成发送内容
                CircleEntity cEntity = new CircleEntity();
                //处理内容文字并判断是否包含文件
                managerWordFile(title, cEntity);
                // The caller's list is copied, so the file ids set below change the FileParam
                // objects but not the caller's list itself.
                List<FileParam> fparams = new ArrayList<FileParam>();
                fparams.addAll(localPaths);
                cEntity.setAttaths(fparams);
                //产生一个客户端流水号唯一id
                String tmpCircleId = UUID.randomUUID().toString();
                cEntity.setTmpCircleId(tmpCircleId);
                // The circle id and the temporary id are set to the same random UUID, which also
                // serves as the key for the upload and sending markers.
                cEntity.setCircleId(tmpCircleId);
                cEntity.setPubUserId(YueyunClient.getSelfId());
                cEntity.setPubTime(DateUtil.currentTime());
                List<FileParam> atts = cEntity.getAttaths();
                for (int i = 0; i < atts.size(); i++) {
                    FileParam attParam = atts.get(i);
                    // Each attachment's file id is taken from its file name, and a type 7
                    // attachment replaces any content id that managerWordFile set earlier.
                    String id = YFileHelper.getFileIdByName(attParam.getFileName());
                    attParam.setFileId(id);
                    if (attParam.getFileType() == 7) {
                        cEntity.setFileContentId(attParam.getFileId());
                    }
                }
                // The entity goes through reqShareJson, which marks, stores, uploads and finally
                // sends it.
                reqShareJson(cEntity);
            }
        });
    }

    /**
     * 删除说说
     *
     * @param circleId 说说id
     * @param callback
     */
    @Override
    public void reqDelShare(final String circleId, final INotifyCallBack callback) {
        // Deletion sends the request only; the local table is not changed here, and the share id
        // is the request context.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String delBody = CirclePackge.getDelCircle(circleId);
                commonSend(2, delBody, circleId, callback);
            }
        });
    }

    @Override
    public synchronized void reqPraise(final String shareId, final int senderId, final INotifyCallBack callback) {
        // Same guard as the collect methods: a praise already pending for this share id returns
        // with no callback.
        if (!getServiceShare().insertPariseReq(shareId)) {
            return;
        }

        //如果说说表中客户端已点赞消息,则不重复请求
        boolean already = CircleTableManager.getMyCircleTable().isSharePraiseByMe(shareId);
        // A share already marked as praised by the local user clears the pending marker and
        // returns without a network call or callback.
        if (already) {
            getServiceShare().removePariseReq(shareId);
            return;
        }
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String req = CirclePackge.getPariseBody(shareId);
                // This call uses the overload that also takes 0 and the sender id, like the one
                // reqShareList uses with ids.
                commonSend(4, 0, senderId, req, shareId, callback);
            }
        });
    }

    /**
     * 请求取消点赞
     *
     * @param shareId
     * @param senderId
     * @param callback
     */
    @Override
    @Deprecated
    public void reqCancelPraise(final String shareId, final int senderId, final INotifyCallBack callback) {
        // Not synchronized and not moved to the pool, so both checks and the send all run on the
        // caller's thread.
        if (!getServiceShare().insertUnPariseReq(shareId)) {
            return;
        }

        //已经点过赞的才允许取消点赞
        boolean already = CircleTableManager.getMyCircleTable().isSharePraiseByMe(shareId);
        // Only a share already praised by the local user may be un-praised; otherwise the pending
        // marker is cleared and the method returns.
        if (!already) {
            getServiceShare().removeUnPariseReq(shareId);
            return;
        }

        String req = CirclePackge.getPariseBody(shareId);
        commonSend(-1, req, shareId, callback);
    }

    /**
     * 转发内容
     *
     * @param selfTitle 转发内容/自定义内容
     * @param title     标题/转发标题
     * @param logo      转发logo
     * @param url       转发url
     */
    @Override
    public void reqForwardShare(final String selfTitle, final String title, final String logo,
                                final String url, final String articleId, final INotifyCallBack callback) {
        // The forwarded share is saved and posted as an ADD event before the request is sent, so
        // the UI shows it at once under a temporary UUID id.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                final String bodyStr = CirclePackge.getForwardBody(selfTitle, title, logo, url, articleId);
                CircleEntity shareEntity = new CircleEntity();
                String tmpCircleId = UUID.randomUUID().toString();
                shareEntity.setCircleId(tmpCircleId);
                shareEntity.setTmpCircleId(tmpCircleId);
                shareEntity.setCircleTitle(selfTitle);
                shareEntity.setContentTitle(title);
                shareEntity.setContentId(articleId);
                shareEntity.setPicLogo(logo);
                shareEntity.setLinkUrl(url);
                shareEntity.setPubTime(DateUtil.currentTime());
                shareEntity.setPubUserId(YueyunClient.getSelfId());
                CircleTableManager.getCircleTable().insertShare(shareEntity);
                CircleChangeNotify circleChangeNotify = new CircleChangeNotify(shareEntity, CircleChangeNotify.Type.ADD);
                notifyUIObj(335569152, circleChangeNotify);

                // The locally built entity is the request context, so the reply can be matched to
                // the row inserted above.
                commonSend(6, bodyStr, shareEntity, callback);
            }
        });
    }

    @Override
    public void reqReportShare(final String shareId, final INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The report request is sent with the share id as its context and with nothing
                // stored locally.
                String body = CirclePackge.getReportBody(shareId);
                commonSend(19, body, shareId, callback);

            }
        });
    }

    @Override
    public void reqCircleContent(final String circleId, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Requests the full content of one share, with the circle id as context.
                String req = CirclePackge.getCircleContent(circleId);
                commonSend(10, req, circleId, callBack);
            }
        });
    }

    /**
     * 获取说说列表
     *
     * @param list
     * @param callBack
     */
    private void reqCircleList(List<CircleEntity> list, final INotifyCallBack callBack) {
        // Called from checkAndReqDetails on the pool; the body holds only the rows lacking detail,
        // and this overload of commonSend passes no context object.
        String req = CirclePackge.getCircleList(list);
        commonSend(21, req, callBack);
    }

    @Override
    public synchronized void reqCollectShare(final String title, final String contentLogo,
                                             final String contentUrl, final String orgId,
                                             final String contentId, final INotifyCallBack callback) {
        // The guard is keyed by the content id, not the URL. A duplicate call while one is
        // pending, or for content already collected, returns with no callback.
        if (!getServiceShare().insertCollectReq(contentId)) {
            return;
        }
        //如果收藏表中存在了,则本地已经收藏
        boolean has = CircleTableManager.getCollectionTable().isCollectedByContentId(contentId);
        if (has) {
            getServiceShare().removeCollectReq(contentId);
            return;
        }
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                //组包
                final String shareBody = CirclePackge.getCollectShareBody(title, contentLogo,
                        contentUrl, orgId, contentId);
                //构建收藏实体随请求发送
                CollectionEntity collectEntity = new CollectionEntity();
                // The entity is built from the arguments and sent as the request context, so
                // nothing is written to the collection table here.
                collectEntity.setLogo(contentLogo);
                collectEntity.setUrl(contentUrl);
                collectEntity.setTitle(title);
                collectEntity.setOrgId(orgId);
                collectEntity.setArticleId(contentId);
                commonSend(8, shareBody, collectEntity, callback);
            }
        });
    }

    @Override
    public void loadMyCollectionDown(final long timeStamp, final boolean refreshUp, final INotifyCallBack<CollectionListCallback> callBack) {
        // A pull-to-refresh (refreshUp) always goes to the network. Paging is served locally when
        // at least 10 stored collections are older than the timestamp; for example, 12 stored rows
        // answer at once, while 4 trigger a request.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                //下拉刷新时直接请求网络
                if (refreshUp) {
                    reqCollectList(timeStamp, true, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(final UIData data) {
                            //获取我的收藏列表结果回调
                            handleReqCollectionListSucc(timeStamp, refreshUp, data, callBack);
                        }
                    });
                    return;
                }

                //查看本地数据是否已经满足需求
                List<CollectionEntity> list = CircleTableManager.getCollectionTable().queryNextDatas(timeStamp);
                if (list != null && list.size() >= 10) {
                    CollectionListCallback callback1 = new CollectionListCallback(0, CollectionListCallback.RefreshType.TYPE_DOWN, list);
                    runOnUIThreadObj(callBack, callback1);
                } else {
                    reqCollectList(timeStamp, false, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(final UIData data) {
                            //获取我的收藏列表结果回调
                            handleReqCollectionListSucc(timeStamp, refreshUp, data, callBack);
                        }
                    });
                    return;
                }
            }
        });

    }

    //处理获取我的收藏列表结果
    private void handleReqCollectionListSucc(final long timeStamp, final boolean refreshUp, final UIData data,
                                             final INotifyCallBack<CollectionListCallback> callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The direction comes from refreshUp alone, whatever the timestamp is.
                CollectionListCallback.RefreshType refreshType = refreshUp ? CollectionListCallback.RefreshType.TYPE_UP : CollectionListCallback.RefreshType.TYPE_DOWN;
                if (data.isRspSuccess()) {
                    //下拉刷新从头加载,否则从时间戳处继续加载
                    List<CollectionEntity> list = CircleTableManager.getCollectionTable()
                            .queryNextDatas(refreshUp ? 0 : timeStamp);
                    //获取列表成功
                    CollectionListCallback callback = new CollectionListCallback(0, refreshType, list);
                    runOnUIThreadObj(callBack, callback);
                } else {
                    CollectionListCallback callback = new CollectionListCallback(data.getErrorCode(), refreshType, null);
                    runOnUIThreadObj(callBack, callback);
                }
            }
        });
    }

    @Override
    public void loadMyCollectionUp(final INotifyCallBack<CollectionListCallback> callBack) {
        // A pull-to-refresh of the collection list: timestamp 0 with refreshUp set, which always
        // hits the network.
        loadMyCollectionDown(0, true, callBack);
    }

    /**
     * 网络请求我的收藏
     *
     * @param timeStamp
     * @param refreshUp
     * @param callback
     */
    private void reqCollectList(final long timeStamp, final boolean refreshUp, final INotifyCallBack callback) {
        // The direction code is 1 for a refresh and 2 for paging. The timestamp is boxed as the
        // request context for the reply handler.
        String body = CirclePackge.getCollectionList(timeStamp, refreshUp ? 1 : 2);
        commonSend(20, body, Long.valueOf(timeStamp), callback);
    }


    /**
     * 发送评论
     *
     * @param shareId     说说id
     * @param content     评论内容
     * @param addtionMine 评论附加内容
     */
    @Override
    public void reqSendComment(final String shareId, final String content,
                               final String addtionMine, final int toUser,
                               final INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                //发送评论
                String body = CirclePackge.getComentReqBody(shareId, content, addtionMine, toUser);
                // The comment entity is the request context. hasDetail is true exactly when extra
                // content was given.
                ShareComment comment = new ShareComment();
                comment.setContent(content);
                comment.setAddtion(addtionMine);
                comment.setShareId(shareId);
                comment.setToUser(toUser);
                comment.setHasDetail(!TextUtils.isEmpty(addtionMine));
                commonSend(12, body, comment, callback);
            }
        });

    }

    /**
     * 请求评论id
     */
    private void reqCircleCommentIds(String shareId, long timeStamp, boolean upward, INotifyCallBack callBack) {
        // Both callers pass upward as false. The context pair holds the timestamp first and the
        // share id second.
        String body = CirclePackge.getRefreshCommentBody(shareId, timeStamp, upward);
        Pair pair = new Pair(Long.valueOf(timeStamp), shareId);
        commonSend(15, body, pair, callBack);
    }

    /**
     * 请求评论内容
     */
    @Override
    public void reqGetCommentAddtion(final String commentId, final INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                final String bodyStr = CirclePackge.getReqCommentAddtion(commentId);
                // Fetches a comment's extra content by comment id, with the id as context.
                commonSend(14, bodyStr, commentId, callback);
            }
        });

    }

    /**
     * 删除评论
     *
     * @param circleId
     * @param commentId
     * @param callback
     */
    @Override
    public void reqDelComment(final String circleId, final String commentId, final INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String delComment = CirclePackge.getDelComment(circleId, commentId);
                // Unlike the parameter order, the pair holds the comment id first and the circle
                // id second, so whatever reads this context must use that order.
                Pair<String, String> pair = new Pair<String, String>(commentId, circleId);
                commonSend(16, delComment, pair, callback);
            }
        });
    }

    /**
     * 发送空内容的上报请求
     *
     * @param callback
     */
    @Override
    @Deprecated
    public void reqReport(INotifyCallBack callback) {
        // Sends code 11 with an empty body on the caller's thread, with no pool hop and no context
        // object.
        commonSend(11, "", callback);
    }

    /**
     * 通过id获取班级圈数据
     */
    @Override
    public CircleEntity queryShareByIdDB(String circleId) {
        // Reads the share table directly; uploadObserver also uses this after an upload, on the
        // transfer callback thread.
        return CircleTableManager.getCircleTable().queryShareById(circleId);
    }

    public CircleEntity queryMyCircleDB(String circleId) {
        // A share as stored in the own-circle table; downloadObserver uses it to decide whether to
        // post an own-circle update.
        return CircleTableManager.getMyCircleTable().queryCircle(circleId);
    }

    public CircleEntity queryUserCircleDB(int userId, String shareId) {
        // A share as stored in one user's share table, looked up by publisher id and share id.
        return CircleTableManager.getUserShareTable().queryCircle(userId, shareId);
    }

    /**
     * 清理班级圈标志位
     */
    void clearCircleRedPoint() {
        // Package-private: clears the red-point flag and stores -1 as the sender id.
        ConfigRuntime.getInstance().configCirclePush(SdkManager.getContext(),
                false, -1);
    }

    /**
     * 获取班级圈是否标志红点
     *
     * @return
     */
    @Override
    public boolean hasCircleRedPoint() {
        // loadShareListDownTime also reads this flag, and a set flag forces a network fetch of the
        // newest page.
        return ConfigRuntime.getInstance().getCirclePush(SdkManager.getContext());
    }

    /**
     * 获取班级圈红点发送者ID
     *
     * @return
     */
    @Override
    public int getCircleRedPointIid() {
        // Returns the stored sender id of the latest circle push, which clearCircleRedPoint resets
        // to -1.
        return ConfigRuntime.getInstance().getCirclePushUserId(SdkManager.getContext());
    }

    /**
     * 获取班级圈所有配件信息包含缓存
     */
    @Override
    public void queryAllAttachs(List<FileParam> param) {
        // Fills the passed list in place from the attachment table, and returns nothing.
        CircleTableManager.getShareAttachTable().queryAllAttachs(param);
    }

    @Override
    public void downloadFileTcp(final String fileId, final int fileType, final boolean isThumb) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // A thumbnail of an image (type 1 with isThumb set) is downloaded as transfer type
                // 8 into the thumbnail cache name. Every other type keeps its own type and uses
                // the name from getFileNameByFileType.
                String fileName = getFileNameByFileType(fileType, fileId, isThumb);
                String filePath = YFileHelper.getPathByName(fileName);
                int transfertype = fileType;
                if (fileType == 1 && isThumb) {
                    transfertype = 8;
                }
                // A download already running for the same id and transfer type is not started
                // again.
                if (YueyunClient.getFTransManager().isDownloading(fileId, transfertype)) {
                    return;
                }
                // Every download reports to the single downloadObserver, which refreshes the
                // matching circle views on success.
                YueyunClient.getFTransManager().download(fileId, "2", transfertype, filePath, downloadObserver);
            }
        });

    }

    @Override
    public List<FileParam> queryUserShareAtts(int userId) {
        return CircleTableManager.getUserShareTable().queryUserShareAtts(userId);
    }

    //通过文件类型获取文件名
    private static String getFileNameByFileType(int fileType, String fileId, boolean isThumb) {
        // Maps file types to cache names: 1 is a picture or thumbnail, 2 audio, 3 video and 7
        // text. Any other type returns null.
        switch (fileType) {
            case 1:
                return isThumb ? YFileHelper.makeThumbName(fileId) : YFileHelper.makePicName(fileId);
            case 2:
                return YFileHelper.makeAudioName(fileId);
            case 3:
                return YFileHelper.makeVideoName(fileId);
            case 7:
                return YFileHelper.makeTxtName(fileId);
            default:
                return null;
        }
    }

}
