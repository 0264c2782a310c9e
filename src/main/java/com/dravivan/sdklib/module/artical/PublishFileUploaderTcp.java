/*
 * Uploads a batch of article attachments one file at a time and reports the batch result through a
 * callback. uploadAttachs registers every file, stores the batch under a key built from the file
 * ids and starts the first file. The shared observer then drives the rest. On each success it
 * renames the local file to the server id and starts the next file that is not yet marked 17. On
 * any failure, or once no file is left, it drops the batch and calls the callback once.
 */
package com.dravivan.sdklib.module.artical;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表文章时，附件上传封装(TCP)
 */

public class PublishFileUploaderTcp {

    private static final String TAG = PublishFileUploaderTcp.class.getSimpleName();
    private static volatile PublishFileUploaderTcp instance;

    /**
     * Keyed by the id each file was registered with. It holds the same FileParam instances as the
     * lists in taskMap, so a status set here is seen when the batch list is scanned.
     */
    private Map<String, FileParam> uploadMap = new HashMap<>(); //上传任务 fileId,
    /**
     * Key is the batch's file ids joined in list order, so "a1" and "b2" give "a1b2". The
     * callbacks map uses the same key.
     */
    private Map<String, List<FileParam>> taskMap = new HashMap<>(); //上传任务 taskId
    private Map<String, TaskCallback> callbacks = new HashMap<>(); //回调接口

    private PublishFileUploaderTcp(){
    }

    private FTransObserver uploadObserver = new FTransObserver() {
        @Override
        public void onProgress(FileTransferParam param, long taskId, long totalLen) {

        }

        @Override
        public void onSuccess(FileTransferParam param, int taskId) {
            // uploadId is the original registered id. Lookups below still use it, even after
            // fileParam is given the server id.
            String uploadId = param.getFileId();
            FileParam fileParam = uploadMap.remove(uploadId);
            String oldId = fileParam.getFileName();

            String newId = param.getRealUploadfileId();
            String fileName = YFileHelper.makeFileName(newId, param.getFileType());

            // Renames the local file from its stored name to one built from the server-assigned id
            // and the file type.
            YFileHelper.renameFileByName(oldId,fileName);
            fileParam.setFileId(newId);
            fileParam.setUpStatus(17); // 上传成功

            String taskId_ = getTaskId(uploadId);
            List<FileParam> tasks = new ArrayList<>();
            if(!TextUtils.isEmpty(taskId_)){
                tasks = taskMap.get(taskId_);
            }
            // The file just marked 17 is skipped here. The next upload is the first file in list
            // order whose status is not 17.
            FileParam next = getNextTask(tasks);
            YueyunClient.getFTransManager().delelteOneSuccessTask(uploadId);
            // With no file left, the batch ends and the callback receives the id of the last file
            // uploaded, with true.
            if(next == null){
                taskMap.remove(taskId_);
                TaskCallback callback = callbacks.remove(taskId_);
                if(callback != null){
                    callback.callback(uploadId, true);
                }
            }else {
                YueyunClient.getFTransManager().upload(next.getFileId(),
                        "2",
                        next.getFileType(), next.getPath(), uploadObserver);
            }
        }

        @Override
        public void onFailure(FileTransferParam param, int taskId) {

            String uploadId = param.getFileId();
            FileParam fileParam = uploadMap.remove(uploadId);
            fileParam.setUpStatus(18); // 上传失败

            // A failure ends the whole batch. Files after this one are never started, and the
            // callback receives false.
            String taskId_ = getTaskId(uploadId);
            taskMap.remove(taskId_);
            TaskCallback callback = callbacks.remove(taskId_);
            if(callback != null){
                callback.callback(uploadId, false);
            }
        }

        @Override
        public void onCancel(FileTransferParam param, int taskId) {
        }

        @Override
        public void onOtherEvent(FileTransferParam param, int event) {
        }
    };

    private String getTaskId(String uploadId){

        // Matches by substring, so upload id "b2" finds batch key "a1b2". Returns the first
        // matching key, or null if none matches.
        for(String key : taskMap.keySet()){
            if(key.contains(uploadId)){
                return key;
            }
        }
        return null;
    }

    private FileParam getNextTask(List<FileParam> params){
        if(params == null || params.isEmpty()){
            return null;
        }
        for(FileParam param : params){
            if(param.getUpStatus() != 17){
                return param;
            }
        }

        return null;
    }

    /**
     * Double-checked locking on a volatile field, so at most one instance is created.
     */
    public static PublishFileUploaderTcp getInstance(){
        if(instance == null){
            synchronized (PublishFileUploaderTcp.class){
                if(instance == null){
                    instance = new PublishFileUploaderTcp();
                }
            }
        }

        return instance;
    }

    public interface TaskCallback {

        void callback(String uploadId,boolean success);
    }

    /**
     * Returns "" for a null or empty list without starting anything. Otherwise only the first file
     * starts here, and the others are chained from onSuccess.
     */
    public String uploadAttachs(List<FileParam> params, TaskCallback callback){
        if(params == null || params.isEmpty()){
            return "";
        }
        String taskId = "";
        for(FileParam param : params){
            taskId = taskId + param.getFileId();
            // The upload path is resolved from the stored file name before the file is queued.
            param.setPath(YFileHelper.getPathByName(param.getFileName()));
            uploadMap.put(param.getFileId(), param);
        }
        taskMap.put(taskId, params);
        callbacks.put(taskId, callback);
        FileParam first = params.get(0);
        YueyunClient.getFTransManager().upload(first.getFileId(),
                "2",
                first.getFileType(), first.getPath(), uploadObserver);
        return taskId;
    }

}
