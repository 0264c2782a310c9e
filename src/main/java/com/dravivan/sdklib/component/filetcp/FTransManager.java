/*
 * Singleton that queues TCP file uploads and downloads, tracks them in memory and through a task
 * service, and relays their events to observers. A request fills a FileTransferParam, stores or
 * resets its record as waiting, registers the observer under the task id, binds a pooled handler
 * with this object as callback, and adds it to a FilePool. Handlers report through fTransCallback,
 * which updates the maps and the stored status, notifies observers, and after each terminal event
 * starts the next waiting task of the same direction. Downloads are keyed "fileId:fileType", write
 * to a .tmp path and are renamed on success.
 */
package com.dravivan.sdklib.component.filetcp;

import android.text.TextUtils;

import com.dravivan.sdklib.component.filetcp.entities.FTransTaskEntity;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.IFTransManager;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.real.thread.FilePool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FTransManager implements FTransCallback,IFTransManager {

    public static final String TAG = FTransManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance;
     * release sets it back to null.
     */
    private static volatile FTransManager instance;
	/**
	 * Set once by release; fTransCallback checks it so handlers still bound to this instance are
	 * ignored afterwards.
	 */
	private volatile AtomicBoolean isReleased = new AtomicBoolean(false);
    /**
     * Observer lists keyed by task id. Progress and other events leave a list in place, while
     * failure and success remove it, so each registered observer gets at most one terminal
     * callback per registration.
     */
    private volatile Map<String, List<FTransObserver>> observers;// 回调事件
	/**
	 * Upload params keyed by file id, put in by doUploadTcp whether or not the pool accepted the
	 * task; findNextWaitingUploadTask scans it for waiting entries.
	 */
	private volatile Map<String, FileTransferParam> uploadTaskMap;// 正在上传的任务
	/**
	 * Download params keyed by makeDownloadTaskId, filled by doDownloadTcp in the same way and
	 * read by isDownloading, getProgress and the waiting-task scan.
	 */
	private volatile Map<String, FileTransferParam> downloadTaskMap;// 正在下载的任务
    /**
     * Task ids whose transfer reported FILE_NOT_EXIST; both download overloads refuse these ids
     * until release clears the list.
     */
    private volatile List<String> downloadFileNotExistList;//下载的时候，提示文件不存在的文件

    private FilePool uploadFilePool;
    private FilePool downloadFilePool;
    private FTransTaskService fTransTaskService;
    /**
     * Return value of FilePool.addData meaning the handler was queued; only then is the status
     * moved to uploading or downloading.
     */
    private static final int ADD_TO_TASK_QUEUE_SUCCESS = 0;

    /**
     * Creates the shared maps and list and fetches the pools and task service once; release later
     * nulls the pools, after which doDownloadTcp and doUploadTcp return -1.
     */
    private FTransManager() {
        observers = new ConcurrentHashMap<>();
        uploadTaskMap = new ConcurrentHashMap<>();
        downloadTaskMap = new ConcurrentHashMap<>();
        downloadFileNotExistList = Collections
                .synchronizedList(new ArrayList<String>());

        uploadFilePool = FilePool.getFilePool();
        downloadFilePool = FilePool.getFilePool();

        fTransTaskService = FTransTaskService.getInstance();
    }

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * lock stops two threads from both constructing. After release a call builds a new, empty
     * manager.
     */
    public static FTransManager getInstance() {
        if (instance == null) {
            synchronized (FTransManager.class) {
                if (instance == null) {
                    instance = new FTransManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports only in-memory state: true while the composite id is in the download map, whether
     * that entry is waiting or queued; stored records are not consulted.
     */
    @Override
    public boolean isDownloading(String fileId,int fileType) {
        boolean isDownloading = downloadTaskMap.containsKey(makeDownloadTaskId(fileId,fileType));
        YLog.d("fileId:" + fileId + " fileTpye:" + fileType + " isDownloading:" + isDownloading);
        return isDownloading;
    }

    /**
     * Reads the stored record rather than memory, so a failure marked by handleError or by the
     * waiting-task scan stays visible after the map entry is gone; no record gives false.
     */
    @Override
    public boolean isDownloadError(String fileId, int fileType) {

        FTransTaskEntity fTransTaskEntity = fTransTaskService.queryDownloadTask(fileId,fileType);
        if(fTransTaskEntity == null){
            return false;
        }else {
            return fTransTaskEntity.getTransferStatus() == FTransTaskStatus.STATE_DOWNLOAD_FAILED;
        }
    }

    /**
     * Looks up the raw file id, the same key doUploadTcp uses.
     */
    @Override
    public boolean isUploading(String fileId) {
        boolean isUploading = uploadTaskMap.containsKey(fileId);
        YLog.d("fileId:" + fileId + " isUploading:" + isUploading);
        return isUploading;
    }

    /**
     * Like isDownloadError, reads the stored status, which survives removal from the upload map.
     */
    @Override
    public boolean isUploadError(String fileId) {
        FTransTaskEntity fTransTaskEntity = fTransTaskService.queryUploadTask(fileId);
        if(fTransTaskEntity == null){
            return false;
        }else {
            return fTransTaskEntity.getTransferStatus() == FTransTaskStatus.STATE_UPLOAD_FAILED;
        }
    }

    //获取全局的消息ID
    synchronized private short getFileNewSeq() {
        //SDK协议未初始化时返回-2
        if(!SdkProtocol.isProtocolInited()){
            // Synchronized so calls to getNewSeq from this manager never overlap. The value
            // becomes the request sequence and the return of download and upload, so the
            // uninitialised code reaches callers that way.
            return SdkDefine.ERROR_SDK_UNINITED;
        }
        return SdkProtocol.getInstance().getNewSeq();
    }

    //下载文件，下同
	synchronized public int download(FileTransferParam fileTransParam, FTransObserver observer) {
        // Variant for a caller-built param, also used by scheduleNextWatingTask to re-run a
        // waiting in-memory entry. Checks run in order: empty id, a file at the path or its .tmp
        // form, an entry already downloading, then the not-exist list, which unlike the String
        // overload also calls onFailure. A re-run entry's path already ends in .tmp, so the first
        // local check then tests the temporary file itself.
        YLog.dCaller("download() fileId:" + fileTransParam.getFileId() + " fileCategory:" + fileTransParam.getFileCategory() + " fileType:" + fileTransParam.getFileType());

        if (TextUtils.isEmpty(fileTransParam.getFileId())) {
            return ErrorCode.FILE_ID_IS_NULL;
        }

        //判断指定的存储路径中是否已经存在该文件
        if (YFileUtils.isFileExist(fileTransParam.getFilePath())
                || YFileUtils.isFileExist(fileTransParam.getFilePath()+".tmp")) {
            YLog.d(fileTransParam.getFileId() + " is local exist, not need download, return");
            return ErrorCode.FILE_IS_LOCAL_EXIST;
        }

        //是否下载任务已经存在，通过downloadTaskMap判断
        String taskId = makeDownloadTaskId(fileTransParam.getFileId(), fileTransParam.getFileType());
        // An entry that is only waiting does not stop the request; it goes on and is queued again.
        if (downloadTaskMap.containsKey(taskId)) {
            FileTransferParam taskTransferParam = downloadTaskMap.get(taskId);
            if (taskTransferParam != null
                    && taskTransferParam.getTransferStatus() == FTransTaskStatus.STATE_DOWNLOADING) {
                YLog.d(taskId + " is already downloading, return");
                return ErrorCode.FILE_IS_ALREADY_IN_TASK;
            }
        }

        //服务器上没有该文件，后续的下载都不做
        if(downloadFileNotExistList.contains(taskId)){
            YLog.d(taskId + " download file is not exist");
            if(observer != null){
                observer.onFailure(fileTransParam, ErrorCode.FILE_NOT_EXIST);
            }
            return ErrorCode.FILE_NOT_EXIST;
        }

        //下载的文件先存放在filePath+tmp中，下载成功后，再重命名成指定的文件
        if (!fileTransParam.getFilePath().endsWith(".tmp")) {
            fileTransParam.setFilePath(fileTransParam.getFilePath()+".tmp");
        }else {
            fileTransParam.setFilePath(fileTransParam.getFilePath());
        }

        fileTransParam.setIid(YueyunClient.getSelfId());
        fileTransParam.setTaskId(taskId);
        // Type 3 makes isUploadTask false, so callbacks for this param take the download branches.
        fileTransParam.setTransferType(3);
        fileTransParam.setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_WAITING);

        return innerDownload(fileTransParam, observer);
	}

    /**
     * Variant that builds a fresh param. It checks the not-exist list before the task map and
     * returns FILE_NOT_EXIST without calling the observer. For an existing task the observer is
     * added to its list first, so a second caller still receives progress and the final result of
     * the running download although FILE_IS_ALREADY_IN_TASK is returned.
     */
    @Override
    synchronized public int download(String fileId, String fileCategory, int fileType, String filePath, FTransObserver observer) {
        YLog.dCaller("download() fileId:" + fileId + " fileCategory:" + fileCategory + " fileType:" + fileType);

        if (TextUtils.isEmpty(fileId)) {
            return ErrorCode.FILE_ID_IS_NULL;
        }

        //判断指定的存储路径中是否已经存在该文件
        if (YFileUtils.isFileExist(filePath)
                || YFileUtils.isFileExist(filePath+".tmp")) {
            YLog.d(filePath + " is local exist, not need download, return");
            return ErrorCode.FILE_IS_LOCAL_EXIST;
        }

        //是否下载任务已经存在，通过downloadTaskMap判断
        String taskId = makeDownloadTaskId(fileId, fileType);

        //服务器上没有该文件，后续的下载都不做
        if(downloadFileNotExistList.contains(taskId)){
            YLog.d(taskId + " download file is not exist");
            return ErrorCode.FILE_NOT_EXIST;
        }

        // If the existing entry is only waiting, a new param is built and queued below, but
        // doDownloadTcp keeps the old map entry because it only puts absent keys.
        if (downloadTaskMap.containsKey(taskId)) {
            FileTransferParam taskTransferParam = downloadTaskMap.get(taskId);
            if (!containDownloadObserver(taskId,observer)) {
                addObserver(taskId, observer);
            }
            if (taskTransferParam != null
                    && taskTransferParam.getTransferStatus() == FTransTaskStatus.STATE_DOWNLOADING) {
                YLog.d(taskId + " is already downloading, return");
                return ErrorCode.FILE_IS_ALREADY_IN_TASK;
            }
        }

        FileTransferParam fileTransParam = new FileTransferParam();
        fileTransParam.setFileId(fileId);
        fileTransParam.setFileCategory(fileCategory);
        fileTransParam.setFileType(fileType);
        // Example: "/d/a.jpg" becomes "/d/a.jpg.tmp", while "/d/a.jpg.tmp" is kept as is.
        if (!filePath.endsWith(".tmp")) {
            fileTransParam.setFilePath(filePath+".tmp");
        }else {
            fileTransParam.setFilePath(filePath);
        }
        fileTransParam.setIid(YueyunClient.getSelfId());
        fileTransParam.setTaskId(taskId);
        fileTransParam.setTransferType(3);
        fileTransParam.setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_WAITING);

        return innerDownload(fileTransParam, observer);
    }

    /**
     * Shared tail of both download overloads: checks storage, starts the signal listener that
     * scheduleNextWatingTask stops when nothing is waiting, takes a sequence, syncs the stored
     * record to waiting, registers the observer and queues the task. A storage failure is reported
     * to the observer directly because it is not registered yet.
     */
    private int innerDownload(FileTransferParam fileTransParam,FTransObserver observer){
        //判断本地存储空间是不是可用
        if (!YFileUtils.isStorageAvailable()) {
            YLog.d(TAG, "storage is not available");
            if (observer != null) {
                observer.onFailure(fileTransParam, ErrorCode.STORAGE_NOT_AVAILABLE);
            }
            return ErrorCode.STORAGE_NOT_AVAILABLE;
        }

        //注册网络质量监听器
        NetWorkUtil.getInstance().registSignalStrengthListener();
        // The returned value is this request sequence, or -1008 when doDownloadTcp refuses the
        // path; its other errors are kept only in addToTaskQueueRet.
        fileTransParam.setReqSequence(getFileNewSeq());

        // No stored record means a first download, so one is inserted; otherwise the stored status
        // is reset to waiting, in storage and in the param, only when it differs.
        FTransTaskEntity fTransTaskEntity = fTransTaskService.queryDownloadTask(fileTransParam.getFileId(), fileTransParam.getFileType());
        if (fTransTaskEntity == null) {
            YLog.d("download task is null, insert One, taskId:" + fileTransParam.getTaskId());
            //前面已经设置过，是否有必要重新设置呢？
            fileTransParam.setTransferType(3);
            fileTransParam.setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_WAITING);
            fTransTaskService.saveTask(fileTransParam);
        } else {
            YLog.d("task is not null, update Status to waiting, taskId:" + fileTransParam.getTaskId());
            if (fTransTaskEntity.getTransferStatus() != FTransTaskStatus.STATE_DOWNLOAD_WAITING) {
                fTransTaskEntity.setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_WAITING);
                fileTransParam.setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_WAITING);
                fTransTaskService.updateDownloadTaskStatus(fileTransParam);
            }
            //如果本地记录中的状态是转换成小图，将其标志位应用到当前数据中
            fileTransParam.setIsNeedThumbRename(fTransTaskEntity.isDownloadThumbReturnSrc());
        }

        // The observer is registered before queueing, so a failure raised inside doDownloadTcp,
        // such as an invalid path handled by handleError, reaches it through notifyError.
        addObserver(fileTransParam.getTaskId(), observer);
        if (doDownloadTcp(fileTransParam) == ErrorCode.FILE_NOT_EXIST) {
            return ErrorCode.FILE_NOT_EXIST;
        }
        return fileTransParam.getReqSequence();
    }

    //添加到下载队列中，等待下载
    private int doDownloadTcp(FileTransferParam fileTransParam) {
        // Binds the pooled handler for this task id to the param and to this manager, then queues
        // it. Integer.parseInt throws NumberFormatException if the configured port is not numeric.
        // An invalid path is turned into a failure through handleError before anything is queued.
        fileTransParam.setRemoteIp(YueyunConfigs.FILE_SERVER_IP);
        fileTransParam.setPort(Integer.parseInt(YueyunConfigs.FILE_TCP_UP_DOWN_PORT));

        FTransTaskHandler task = FTransTaskPool.getTask(fileTransParam.getTaskId());
        task.setfTransParam(fileTransParam);
        task.setfTransCallback(this);

        YLog.d(TAG, "doDownloadTcp() " + fileTransParam.toString());

        if(!YFileUtils.isValidPath(fileTransParam.getFilePath())){
            YLog.e("doDownloadTcp filePath is invalid:"+fileTransParam.getFilePath());
            handleError(fileTransParam, ErrorCode.FILE_NOT_EXIST);
            return ErrorCode.FILE_NOT_EXIST;
        }

        // Null only after release; returns before the map is touched.
        if(downloadFilePool == null){
            return -1;
        }

        int ret = downloadFilePool.addData(task);
        // Only an accepted task becomes downloading; a refused one stays waiting in the map, where
        // findNextWaitingDownloadTask can pick it up after another task ends.
        if (ret == ADD_TO_TASK_QUEUE_SUCCESS) {
            fileTransParam.setTransferStatus(FTransTaskStatus.STATE_DOWNLOADING);
            fTransTaskService.updateDownloadTaskStatus(fileTransParam);
        }
        fileTransParam.setAddToTaskQueueRet(ret);
        // Put whether or not the pool accepted the task, so isDownloading is true from here on.
        if (!downloadTaskMap.containsKey(fileTransParam.getTaskId())) {
            downloadTaskMap.put(fileTransParam.getTaskId(), fileTransParam);
        }
        YLog.d(TAG, "doDownloadTcp ret = " + ret + " taskId:" + fileTransParam.getTaskId());
        return ret;
    }

    //直接使用FileTransferParam上传
    public int upload(FileTransferParam fileTransParam, FTransObserver observer) {
        // Passes a prepared param on unchanged: task id, iid and file type are used as the caller
        // set them. scheduleNextWatingTask uses it to re-run in-memory upload entries.
        return innerUpload(fileTransParam, observer);
    }

    //上传文件，fileId由调用方提供，不做判断
    @Override
    synchronized public int upload(String fileId, String fileCategory, int type, String filePath, FTransObserver observer) {
        // Builds a param whose file id also serves as task id, so observers, handler and map all
        // share that id. A type of 1 is stored as 8; other types are kept.
        YLog.d("initFileId:" + fileId + " fileCategory:" + fileCategory + " fileType:" + type);

        FileTransferParam fileTransParam = new FileTransferParam();
        fileTransParam.setFileId(fileId);
        fileTransParam.setFileCategory(fileCategory);
        if (type == 1) {
            fileTransParam.setFileType(8);
        } else {
            fileTransParam.setFileType(type);
        }
        fileTransParam.setFilePath(filePath);
        fileTransParam.setIid(YueyunClient.getSelfId());
        fileTransParam.setTaskId(fileId);


        return innerUpload(fileTransParam, observer);
    }

    //实际将数据添加到上传队列的方法
    private int innerUpload(FileTransferParam fileTransParam, FTransObserver observer){
        // Refuses a file already uploading and tells its existing observers through onOtherEvent;
        // the new observer is not added in that case. Otherwise it takes a sequence, syncs the
        // stored record, registers the observer and queues. The sequence is returned whatever the
        // pool answers, so queue results are not part of the return value.
        String fileId = fileTransParam.getFileId();
        if (uploadTaskMap.containsKey(fileId)) {
            FileTransferParam uploadTransferParam = uploadTaskMap.get(fileId);
            if (uploadTransferParam != null
                    && uploadTransferParam.getTransferStatus() == FTransTaskStatus.STATE_UPLOADING) {
                YLog.d(fileTransParam.getFileId() + " is in uploading, return");

                notifyOtherEvent(fileTransParam,ErrorCode.FILE_IS_ALREADY_IN_TASK);

                return ErrorCode.FILE_IS_ALREADY_IN_TASK;
            }
        }

        NetWorkUtil.getInstance().registSignalStrengthListener();
        fileTransParam.setReqSequence(getFileNewSeq());

        FTransTaskEntity fTransTaskEntity = fTransTaskService.queryUploadTask(fileTransParam.getFileId());

        // First attempt: stored as type 1 in waiting state.
        if (fTransTaskEntity == null) {
            YLog.d("upload task is null, insert One, taskId:" + fileTransParam.getTaskId());
            fileTransParam.setTransferType(1);
            fileTransParam.setTransferStatus(FTransTaskStatus.STATE_UPLOAD_WAITING);
            fTransTaskService.saveTask(fileTransParam);
        } else {
            // A stored server-side id switches the param to that id and type 2, which isUploadTask
            // still treats as upload; the type is written back only when it changed. Example: a
            // type-1 record with a stored id becomes type 2 and is updated.
            if (TextUtils.isEmpty(fTransTaskEntity.getRealUploadfileId())) {//文件ID没有获取到
                fileTransParam.setTransferType(1);
            } else {//文件ID已经获取
                fileTransParam.setFileId(fTransTaskEntity.getRealUploadfileId());
                fileTransParam.setTransferType(2);
            }

            if (fTransTaskEntity.getTransferType() != fileTransParam.getTransferType()) {
                fTransTaskService.updateUploadTaskType(fileTransParam);
            }

            // Status is reset to waiting only when it differs, saving a write.
            if (fTransTaskEntity.getTransferStatus() != FTransTaskStatus.STATE_UPLOAD_WAITING) {
                fileTransParam.setTransferStatus(FTransTaskStatus.STATE_UPLOAD_WAITING);
                fTransTaskService.updateUploadTaskStatus(fileTransParam);
            }
        }

        addObserver(fileTransParam.getTaskId(), observer);
        doUploadTcp(fileTransParam);
        return fileTransParam.getReqSequence();
    }

    //上传实体文件
    private int doUploadTcp(FileTransferParam fileTransParam) {
        // Handler and map key come from the param's current file id, which innerUpload may have
        // replaced with the stored server id. A 0-of-1 progress event is sent before queueing, so
        // observers hear of the attempt even when the pool is gone and -1 is returned.
        String fileId = fileTransParam.getFileId();

        FTransTaskHandler task = FTransTaskPool.getTask(fileId);
        fileTransParam.setRemoteIp(YueyunConfigs.FILE_SERVER_IP);
        fileTransParam.setPort(Integer.parseInt(YueyunConfigs.FILE_TCP_UP_DOWN_PORT));
        task.setfTransParam(fileTransParam);
        task.setfTransCallback(this);
        notifyProgress(fileTransParam, 0, 1);
        if(uploadFilePool == null){
            return -1;
        }

        YLog.d(TAG, "doUploadTcp() " + fileTransParam.toString() + ",taskId:" + fileId);
        int ret = uploadFilePool.addData(task);

        // As with downloads, only an accepted task becomes uploading; the param is put in the map
        // either way.
        if (ret == ADD_TO_TASK_QUEUE_SUCCESS) {
            fileTransParam.setTransferStatus(FTransTaskStatus.STATE_UPLOADING);
            fTransTaskService.updateUploadTaskStatus(fileTransParam);
        }
        fileTransParam.setAddToTaskQueueRet(ret);
        if (!uploadTaskMap.containsKey(fileId)) {
            uploadTaskMap.put(fileId, fileTransParam);
        }
        YLog.d(TAG, "doUploadTcp ret = " + ret);
        return ret;
    }

    /**
     * Ignores a null observer or empty id, creates the list on first use and skips an observer
     * already present by equals, so repeated requests do not double callbacks.
     */
    private void addObserver(String fileId, FTransObserver observer) {
        if (observer == null || TextUtils.isEmpty(fileId)) {
            return;
        }

        List<FTransObserver> list = observers.get(fileId);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(fileId, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
            YLog.d("add taskId:" + fileId);
            return;
        }
    }

    /**
     * Lets the String download overload avoid adding the same observer twice to an existing task;
     * a null observer or empty id gives false.
     */
    private boolean containDownloadObserver(String taskId, FTransObserver observer){
        if (observer == null || TextUtils.isEmpty(taskId)) {
            return false;
        }

        List<FTransObserver> list = observers.get(taskId);
        if (list != null && list.contains(observer)) {
            return true;
        }
        return false;
    }

    //通知其他传输事件
    private void notifyOtherEvent(FileTransferParam fileTransParam, int event) {
        // Non-terminal event: the list stays registered. An empty list is only logged; the null
        // check skips iteration when there is none.
        String taskId = fileTransParam.getTaskId();
        List<FTransObserver> oberverList = observers.get(taskId);
        if (oberverList == null || oberverList.isEmpty()) {
            YLog.e("oberverList is empty");
        }
        if (oberverList != null) {
            for (int i = 0; i < oberverList.size(); i++) {
                oberverList.get(i).onOtherEvent(fileTransParam, event);
            }
        }
    }

    //设置网络传输进度
    private void notifyProgress(FileTransferParam fileTransParam, long totalTransLen, long totalLen) {
        // Progress does not remove the list, so observers stay registered until a terminal event.
        String taskId = fileTransParam.getTaskId();
        List<FTransObserver> oberverList = observers.get(taskId);
        if (oberverList == null || oberverList.isEmpty()) {
            YLog.e("oberverList is empty, taskId:" + taskId);
        }
        if (oberverList != null) {
            for (int i = 0; i < oberverList.size(); i++) {
                oberverList.get(i).onProgress(fileTransParam, totalTransLen, totalLen);
            }
        }
    }

    //传输过程中出错
    private void notifyError(FileTransferParam fileTransParam, int errorCode) {
        YLog.d("notifyError taskId:" + fileTransParam.getTaskId());
        String taskId = fileTransParam.getTaskId();
        // Removing makes this the last callback for the task: later events for the same id find no
        // list until a new request registers one.
        List<FTransObserver> oberverList = observers.remove(taskId);
        if (oberverList == null || oberverList.isEmpty()) {
            YLog.e("oberverList is empty, fileId:" + taskId);
            return;
        } else {
            for (int i = 0; i < oberverList.size(); i++) {
                oberverList.get(i).onFailure(fileTransParam, errorCode);
            }
        }
    }

    //传输完毕
    private void notifySuccess(FileTransferParam fileTransParam, int errorCode) {
        YLog.d("notifySuccess taskId:" + fileTransParam.getTaskId());
        String taskId = fileTransParam.getTaskId();
        // Also removes the list; when none is found, every remaining key is logged to show which
        // task ids still have observers.
        List<FTransObserver> oberverList = observers.remove(taskId);
        if (oberverList == null || oberverList.isEmpty()) {
            YLog.e("oberverList is empty, taskId:" + taskId);
            Set<String> keys = observers.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                YLog.d("key: " + it.next());
            }
        }
        if (oberverList != null) {
            for (int i = 0; i < oberverList.size(); i++) {
                oberverList.get(i).onSuccess(fileTransParam, errorCode);
            }
        }
    }

    /**
     * Single entry point for handler events, synchronized with the request methods so it does not
     * run alongside them. Missing file, transmit error, closed connection and success (0) end the
     * task and call scheduleNext for the same direction; getting a file id, progress and the
     * source-picture event leave the queue alone; other codes are ignored.
     */
    @Override
    synchronized public void fTransCallback(FileTransferParam fileTransParam,
            int errorCode, long totalTransLen, long totalLen) {
        if(isReleased.get()){
            return;
        }
        if (errorCode == ErrorCode.GET_FILE_ID_SUCCESS) {
            handleGetFileId(fileTransParam, errorCode);
        } else if (errorCode == ErrorCode.FILE_TRANSMITTING) {//设置传输进度
            // Long arithmetic keeps totalTransLen * 100 from overflowing int for large files.
            // Example: 512 of 2048 gives 51200 / 2048 = 25.
            long progress = totalTransLen * 100 / totalLen;
            YLog.d("setProgress " + totalTransLen + " " + totalLen + " " + progress);
            fileTransParam.setProgress((int) progress);
            notifyProgress(fileTransParam, totalTransLen, totalLen);
        } else if (errorCode == ErrorCode.FILE_NOT_EXIST) {
            handleFileNotExist(fileTransParam, errorCode);
            //有任务失败后，启动下一轮下载
            scheduleNext(isUploadTask(fileTransParam.getTransferType()));
        } else if (errorCode == ErrorCode.FILE_TRANSMIT_ERROR
                || errorCode == ErrorCode.CONNECT_CLOSED
                ) {
            handleError(fileTransParam, errorCode);
            // scheduleNext runs inside this synchronized method and calls synchronized download or
            // upload, which works because Java monitors are reentrant.
            scheduleNext(isUploadTask(fileTransParam.getTransferType()));
        } else if (errorCode == 0) {
            handleSuccess(fileTransParam, errorCode);
            scheduleNext(isUploadTask(fileTransParam.getTransferType()));
        } else if (errorCode == ErrorCode.DOWNLOAD_SRC_PIC) {
            // This branch removes nothing for the reporting task and schedules nothing.
            handleThumbToSrc(fileTransParam);
        }
    }

    //原图下载完毕，自动切图成功
    private void handleThumbToSrc(FileTransferParam fileTransParam) {
        // Marks both the map entry and the reporting param, drops the type-1 download task of the
        // same file together with its observers, and saves the flag. Example: file id "f9" removes
        // "f9:1"; those observers get no terminal callback because their list is deleted rather
        // than notified.
        String oldTaskId = fileTransParam.getTaskId();
        YLog.d("oldTaskId:"+oldTaskId);
        //修改内存缓存
        if(downloadTaskMap.get(fileTransParam.getTaskId()) == null) {
            YLog.e("找不到该任务 " + fileTransParam.getTaskId());
        }else {
            downloadTaskMap.get(fileTransParam.getTaskId()).setIsNeedThumbRename(true);
        }

        //修改task的状态为完成转换
        fileTransParam.setIsNeedThumbRename(true);

        //移除同一文件类型为1的下载任务及其回调
        String newTaskIdSrc = makeDownloadTaskId(fileTransParam.getFileId(), 1);
        if(downloadTaskMap.containsKey(newTaskIdSrc)){
            YLog.e("remove task srcPicTaskId:" + newTaskIdSrc);
            downloadTaskMap.remove(newTaskIdSrc);
            observers.remove(newTaskIdSrc);
        }

        //修改数据库记录的标志位
        fTransTaskService.updateIsNeedThumbRename(fileTransParam);
    }

    //上传或者下载成功回调
    private void handleSuccess(FileTransferParam fileTransParam, int errorCode) {
        //完成的任务，从TaskPool中移出去
        FTransTaskPool.removeTask(fileTransParam.getTaskId());

        // The handler is released first so the task pool no longer holds it. For uploads,
        // observers are notified before the map entry is removed, so isUploading still reports
        // true inside onSuccess.
        if (isUploadTask(fileTransParam.getTransferType())) {
            YLog.d("handleSuccess remove uploadTask: " + fileTransParam.getFileId());
            fileTransParam.setTransferStatus(FTransTaskStatus.STATE_UPLOAD_SUCCESS);
            fTransTaskService.updateUploadTaskStatus(fileTransParam);
            notifySuccess(fileTransParam, errorCode);
            uploadTaskMap.remove(fileTransParam.getTaskId());
        } else {
            YLog.d("handleSuccess remove downloadTask: "
                    + fileTransParam.getTaskId());
            fileTransParam.setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_SUCCESS);
            fTransTaskService.updateDownloadTaskStatus(fileTransParam);

            //下载下来的文件，由于部分情况下，文件名是*.tmp，需要将其转变成指定的文件名
            String tmpFilePath = fileTransParam.getFilePath();
            YLog.d("tmpFilePath:" + tmpFilePath);
            // Strips the last .tmp and renames, updating the param before notifying so observers
            // see the final path. Example: "/d/a.jpg.tmp" becomes "/d/a.jpg".
            if (!tmpFilePath.endsWith(".tmp")) {
                YLog.e("download file not endwith .tmp " + fileTransParam.toString());
            } else {
                String actualFilePath = tmpFilePath.substring(0, tmpFilePath.lastIndexOf(".tmp"));
                fileTransParam.setFilePath(actualFilePath);
                YFileUtils.renameFileByRoute(tmpFilePath, actualFilePath);
            }

            //如果要自动将原图切图，并且不存在，下载之后切图生成
            if (fileTransParam.isDownloadThumbReturnSrc()) {
                if (!YFileHelper.isThumbExist(fileTransParam.getFileId())) {
                    BitmapUtils.generateThumbByPath(fileTransParam.getFilePath());
                }
                notifySuccess(fileTransParam, errorCode);
            } else {
                notifySuccess(fileTransParam, errorCode);
            }
            // Removed after notifying, as in the upload branch.
            downloadTaskMap.remove(fileTransParam.getTaskId());
        }
    }

    //文件不存在的处理
    private void handleFileNotExist(FileTransferParam fileTransParam, int errorCode) {
        // Adds the task id to the not-exist list for uploads and downloads alike, so download
        // keeps refusing that id until release. The stored record is deleted rather than marked
        // failed, so isUploadError or isDownloadError then returns false.
        FTransTaskPool.removeTask(fileTransParam.getTaskId());

        downloadFileNotExistList.add(fileTransParam.getTaskId());

        if (isUploadTask(fileTransParam.getTransferType())) {
            uploadTaskMap.remove(fileTransParam.getTaskId());
            fTransTaskService.deleteUploadTask(fileTransParam.getTaskId());
        } else {
            downloadTaskMap.remove(fileTransParam.getTaskId());
            //文件不存在的下载，数据库任务记录删掉
            fTransTaskService.deleteDownloadTask(fileTransParam.getFileId(),fileTransParam.getFileType());
        }
        notifyError(fileTransParam, errorCode);
    }

    //获取到上传文件ID的处理
    private void handleGetFileId(final FileTransferParam fileTransParam, int errorCode) {
        //更新FileId
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                fTransTaskService.updateRealUploadFileId(fileTransParam);
            }
        });

        // The stored id is written on a fixed-pool thread, so this event and later callbacks may
        // reach observers before that write completes; innerUpload reads the stored id to resume
        // as type 2.
        notifyOtherEvent(fileTransParam, errorCode);
    }

    //出错处理
    private void handleError(FileTransferParam fileTransParam, int errorCode) {
        // Ends a failed task: releases the handler, drops the map entry, marks the stored record
        // failed for isUploadError or isDownloadError, then sends the terminal failure. Unlike
        // handleFileNotExist, the record is kept and the id is not blocked, so the file can be
        // requested again.
        FTransTaskPool.removeTask(fileTransParam.getTaskId());
        if (isUploadTask(fileTransParam.getTransferType())) {
            uploadTaskMap.remove(fileTransParam.getTaskId());
            fileTransParam.setTransferStatus(FTransTaskStatus.STATE_UPLOAD_FAILED);
            fTransTaskService.updateUploadTaskStatus(fileTransParam);
        } else {
            downloadTaskMap.remove(fileTransParam.getTaskId());
            fileTransParam
                    .setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_FAILED);
            fTransTaskService.updateDownloadTaskStatus(fileTransParam);
        }
        notifyError(fileTransParam, errorCode);
    }

    //任务完成之后，调调度队列中的下一个任务，完成接力。
    //遇到无效任务时继续取下一个。
    private void scheduleNext(boolean isUploadTask) {
        // Keeps asking while the answer is NEED_USER_RETRY, which scheduleNextWatingTask returns
        // after marking one stale stored record failed; any other result, a sequence,
        // NO_WAITING_TASK or an error, ends the loop.
        int ret = 0;
        while (true) {
            ret = scheduleNextWatingTask(isUploadTask);
            if (ret != ErrorCode.NEED_USER_RETRY) {
                break;
            }
        }
    }

    //取下一个任务，内存、数据库都有，如果一直取到有效的任务，则下载传输，否则返回错误码。
    private int scheduleNextWatingTask(boolean isUploadTask) {
        // Looks in memory first and falls back to stored records. A stored waiting record whose id
        // is absent from the matching map is marked failed and NEED_USER_RETRY is returned. When
        // nothing is found, the signal listener registered by innerDownload and innerUpload is
        // unregistered.
        YLog.d(TAG, "scheduleNextWatingTask()");

        FTransTaskEntity fTransTaskEntity = null;

        if (isUploadTask) {
            fTransTaskEntity = findNextWaitingUploadTask();
        } else {
            fTransTaskEntity = findNextWaitingDownloadTask();
        }

        if (fTransTaskEntity == null) {
            YLog.d("memery find next waiting task is null");

            fTransTaskEntity = fTransTaskService.queryNextWaitingTask(isUploadTask);

            if (fTransTaskEntity == null) {
                //取消网络状态监听器，以下载、上传的任务传输完毕
                NetWorkUtil.getInstance().unregistSignalStrengthListener();
                YLog.d("no more task");
                return ErrorCode.NO_WAITING_TASK;
            } else {

                if (isUploadTask) {
                    YLog.d("isUploadTask:true");
                    //标志位为上传任务，但该任务不在上传中，转换成上传失败状态
                    if(!isUploading(fTransTaskEntity.getFileId())){
                        fTransTaskEntity.setTransferStatus(FTransTaskStatus.STATE_UPLOAD_FAILED);
                        fTransTaskService.updateUploadTaskStatus(fTransTaskEntity);
                        return ErrorCode.NEED_USER_RETRY;
                    }
                } else {
                    YLog.d("isUploadTask:false");
                    //标志位为下载任务，但该任务不在下载中，转换成下载失败状态
                    if(!isDownloading(fTransTaskEntity.getFileId(),fTransTaskEntity.getFileType())){
                        fTransTaskEntity.setTransferStatus(FTransTaskStatus.STATE_DOWNLOAD_FAILED);
                        fTransTaskService.updateDownloadTaskStatus(fTransTaskEntity);
                        return ErrorCode.NEED_USER_RETRY;
                    }
                }
            }
        }

        // In-memory entries are re-run unchanged through the param overloads; stored records are
        // rebuilt through the String overloads. The observer is null, so only observers still
        // registered under the task id receive results.
        if (isUploadTask) {
            if(fTransTaskEntity instanceof FileTransferParam){
                return upload((FileTransferParam)fTransTaskEntity, null);
            }else {
                return upload(fTransTaskEntity.getFileId(),fTransTaskEntity.getFileCategory(),fTransTaskEntity.getFileType(),fTransTaskEntity.getFilePath(),null);
            }
        } else {
            if(fTransTaskEntity instanceof FileTransferParam){
                return download((FileTransferParam)fTransTaskEntity, null);
            }else {
                return download(fTransTaskEntity.getFileId(),fTransTaskEntity.getFileCategory(),fTransTaskEntity.getFileType(),fTransTaskEntity.getFilePath(),null);
            }
        }
    }

    //获取下一个等待下载的任务
    private FileTransferParam findNextWaitingDownloadTask() {
        // Returns the first waiting entry in ConcurrentHashMap iteration order, which need not
        // match request order.
        YLog.d("findNextWaitingDownloadTask");
        Iterator<Map.Entry<String, FileTransferParam>> it = downloadTaskMap
                .entrySet().iterator();
        Map.Entry<String, FileTransferParam> entry;
        while (it.hasNext()) {
            entry = it.next();
            YLog.d(entry.getValue().toString());
            if (entry.getValue().getTransferStatus() == FTransTaskStatus.STATE_DOWNLOAD_WAITING) {
                return entry.getValue();
            }
        }
        return null;
    }

    //获取下一个等待上传的任务
    private FileTransferParam findNextWaitingUploadTask() {
        // Same scan over uploads; entries the pool refused still carry a waiting status and
        // qualify.
        YLog.d("findNextWaitingUploadTask");
        Iterator<Map.Entry<String, FileTransferParam>> it = uploadTaskMap
                .entrySet().iterator();
        Map.Entry<String, FileTransferParam> entry;
        while (it.hasNext()) {
            entry = it.next();
            YLog.d(entry.getValue().toString());
            if (entry.getValue().getTransferStatus() == FTransTaskStatus.STATE_UPLOAD_WAITING) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Deletes by path through FTransTaskTable directly instead of through fTransTaskService.
     */
    @Override
    @Deprecated
    public void delelteOneSuccessTask(String filePath) {
        FTransTaskTable.getInstance().delelteOneByPath(filePath);
    }


    @Override
    public void delelteTasksByFileCategory(String fileCategory) {
        fTransTaskService.delelteByFileCategory(fileCategory);
    }

    /**
     * The upload map is checked by raw file id first, then the download map by composite id. 101,
     * above the 0 to 100 range fTransCallback computes, means no in-memory task.
     */
    @Override
    public int getProgress(String fileId,int fileType) {
        if (uploadTaskMap.containsKey(fileId)) {
            return uploadTaskMap.get(fileId).getProgress();
        } else if ( downloadTaskMap.containsKey(makeDownloadTaskId(fileId, fileType))){
            return downloadTaskMap.get(makeDownloadTaskId(fileId, fileType)).getProgress();
        }
        return 101;
    }

    //暂时不支持的功能
	public void pauseOneTask() {

	}

    //暂时不支持的功能
	public void pauseAllTask() {

	}

    //由文件ID和客户端定义的文件类型组成
    //一个文件的缩略图和原图下载应略有区别
    public String makeDownloadTaskId(String fildId,int fileType){
        // Example: "ab12" with type 2 gives "ab12:2"; handleThumbToSrc relies on type 1 producing
        // "ab12:1".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(fildId);
        stringBuilder.append(":");
        stringBuilder.append(fileType);
        return stringBuilder.toString();
    }

    public String makeDownloadTaskId(FileTransferParam fileTransParam){
        return makeDownloadTaskId(fileTransParam.getFileId(),fileTransParam.getFileType());
    }

    /**
     * Sets the flag first so handlers still holding this object as callback are ignored, then
     * clears all maps and the not-exist list and nulls both pools and the singleton; the next
     * getInstance builds a new manager with its own unset flag.
     */
    public void release() {
	    isReleased.set(true);
        uploadTaskMap.clear();
        downloadTaskMap.clear();
        observers.clear();
        downloadFileNotExistList.clear();
        uploadFilePool = null;
        downloadFilePool = null;
        instance = null;
    }

    /**
     * Types 1 and 2 count as upload; every other value, including the 3 that downloads set, takes
     * the download branches.
     */
    private static boolean isUploadTask(int transferType){
        if(transferType == 1 //上传
                || transferType == 2 //断点续传
                ){
            return true;
        }else {
            return false;
        }
    }
}
