/*
 * Uploads one file or a list of files through the TCP transfer manager as a single task, one file
 * at a time, and reports the task's outcome to a TaskCallback. Three maps share state: uploadMap
 * finds a FileParam by the id its upload started with, taskMap holds each task's file list under
 * its task id, and callbacks holds the listener per task id. Every upload reports to
 * uploadObserver, whose onSuccess renames local files to the server-assigned id and starts the
 * next unfinished file, while onFailure drops the whole task.
 */
package com.dravivan.sdklib.yueyunsdk.component.file;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.BitmapUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tcp方式上传文件
 */
public class PublishFileUploaderTcp {
    private static final String TAG = "PublishFileUploaderTcp";

    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance publish a
     * fully built instance.
     */
    private static volatile PublishFileUploaderTcp instance;

    /**
     * Keyed by the file id an upload was started with; an entry is removed when that upload
     * succeeds or fails.
     */
    private Map<String, FileParam> uploadMap = new HashMap<String, FileParam>();
    /**
     * A task id is the concatenation of its file ids in list order, so a single-file task uses the
     * file id itself.
     */
    private Map<String, List<? extends FileParam>> taskMap = new HashMap<String, List<? extends FileParam>>();
    private Map<String, TaskCallback> callbacks = new HashMap<String, TaskCallback>();

    private PublishFileUploaderTcp() {
    }

    public static PublishFileUploaderTcp getInstance() {
        if (instance == null) {
            synchronized (PublishFileUploaderTcp.class) {
                if (instance == null) {
                    instance = new PublishFileUploaderTcp();
                }
            }
        }
        return instance;
    }

    /**
     * 上传结果回调，成功后继续上传任务中的下一个文件
     */
    private FTransObserver uploadObserver = new FTransObserver() {

        @Override
        public void onProgress(FileTransferParam param, long current, long total) {

        }

        @Override
        public void onOtherEvent(FileTransferParam param, int result) {

        }

        @Override
        public void onFailure(FileTransferParam param, int result) {
            // Failure of any one file ends its whole task: the task's entries leave taskMap and
            // callbacks and the listener gets the failed file id with false, while the task's
            // other files stay in uploadMap.
            String keyId = param.getFileId();
            FileParam uploadParam = uploadMap.remove(keyId);
            // 18 here and 17 in onSuccess are the status values; getNextTask treats only 17 as
            // done.
            uploadParam.setUpStatus(18);

            String taskId = getTaskId(keyId);
            taskMap.remove(taskId);

            TaskCallback callback = callbacks.remove(taskId);

            if (null != callback) {
                callback.callback(keyId, false);
            }

        }

        @Override
        public void onSuccess(FileTransferParam param, int result) {
            // The server may assign a new id; the local file and thumbnail are renamed to it and
            // the FileParam updated, but the task is still found by the old id.
            String oldFileId = param.getFileId();
            String newFileId = param.getRealUploadfileId();

            FileParam uploadParam = uploadMap.remove(oldFileId);

            // Type 8 is set in uploadAttach when a thumbnail was generated for a type 1 file; it
            // is turned back to 1 here before naming, so the renamed file gets the type 1 name.
            if (uploadParam.getFileType() == 8) {  //如果是压缩文件,那文件名跟缩略图名不同,重命名缩略图
                uploadParam.setFileType(1);
                YFileHelper.renameFileByName(YFileHelper.makeThumbName(oldFileId), YFileHelper.makeThumbName(newFileId));
            }
            YFileHelper.renameFileByName(uploadParam.getFileName(),
                    YFileHelper.makeFileName(newFileId, uploadParam.getFileType()));

            uploadParam.setFileId(newFileId);

            uploadParam.setUpStatus(17);

            // Must use the old id, since taskMap keys are built from the ids at start time.
            String taskId = getTaskId(oldFileId);

            List<FileParam> taskList;
            if (!TextUtils.isEmpty(taskId)) {
                taskList = (List<FileParam>) taskMap.get(taskId);
            } else {
                taskList = new ArrayList<FileParam>();
            }
            // The FileParam just updated is in this task list and now has status 17, so the first
            // entry not at 17 is the next file; for [a, b], after a succeeds b is returned.
            FileParam next = getNextTask(taskList);

            // Called before the next upload starts, so the transfer manager drops its record of
            // the finished file first.
            YueyunClient.getFTransManager().delelteOneSuccessTask(oldFileId);

            if (null != next) {
                YueyunClient.getFTransManager().upload(next.getFileId(), "2", next.getFileType(), next.getPath(), uploadObserver);
            } else {
                // When nothing is left the task is cleared and the listener gets the task id with
                // true, so a caller sees the task id on success but a file id on failure.
                taskMap.remove(taskId);
                TaskCallback callback = callbacks.remove(taskId);
                if (null != callback) {
                    callback.callback(taskId, true);
                }
            }
        }

        @Override
        public void onCancel(FileTransferParam param, int result) {

        }

    };

    /**
     * Matches by substring, so the result is the first key, in HashMap iteration order, that
     * contains fileId anywhere; e.g. fileId b2 matches task a1b2.
     */
    private String getTaskId(String fileId) {
        for (String key : taskMap.keySet()) {
            if (key.contains(fileId)) {
                return key;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends FileParam> FileParam getNextTask(List<T> taskList) {
        if (taskList == null || taskList.isEmpty()) {
            return null;
        }
        for (FileParam param : taskList) {
            if (param.getUpStatus() != 17) {
                return param;
            }
        }
        return null;
    }

    /**
     * 上传附件
     *
     * @return 任务ID
     */
    public String uploadAttach(FileParam fileParam, TaskCallback callback, boolean flag) {
        // A null param starts nothing and returns an empty task id.
        if (null == fileParam) {
            return "";
        }
        String fileId = fileParam.getFileId();

        String filePath = YFileHelper.getPathByName(fileParam.getFileName());

        fileParam.setPath(filePath); //设置路径

        // With flag set, a type 1 file gets a thumbnail generated from its path and is marked type
        // 8, which onSuccess reverses.
        if (flag && fileParam.getFileType() == 1) {
            BitmapUtils.generateThumbByPath(filePath);
            fileParam.setFileType(8);
        }
        uploadMap.put(fileParam.getFileId(), fileParam);

        List<FileParam> taskList = new ArrayList<FileParam>();
        taskList.add(fileParam);

        taskMap.put(fileId, taskList);
        callbacks.put(fileId, callback);

        FileParam nextParam = taskList.get(0);//第一个文件开始上传
        YueyunClient.getFTransManager().upload(nextParam.getFileId(), "2", nextParam.getFileType(), nextParam.getPath(), uploadObserver);
        return fileId;

    }

    /**
     * 上传多个文件
     *
     * @param taskList
     * @param callback
     * @param flag  是否生成缩略图
     * @return 任务ID
     */
    public <T extends FileParam> String uploadAttachs(List<T> taskList, TaskCallback callback, boolean flag) {

        if (null == taskList || taskList.isEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for (T fileParam : taskList) {
            sb.append(fileParam.getFileId());

            String filePath = YFileHelper.getPathByName(fileParam.getFileName());
            fileParam.setPath(filePath);
            if (flag && fileParam.getFileType() == 1) {
                BitmapUtils.generateThumbByPath(filePath);
                fileParam.setFileType(8);
            }
            uploadMap.put(fileParam.getFileId(), fileParam);
        }

        // For files a1 and b2 the task id is a1b2; the caller gets this back, and it is the id
        // passed to the callback on success.
        String fileId = sb.toString();

        taskMap.put(fileId, taskList);
        callbacks.put(fileId, callback);

        // Only the first file starts here; the rest follow one by one from
        // uploadObserver.onSuccess.
        FileParam nextParam = taskList.get(0);//第一个文件开始上传
        YueyunClient.getFTransManager().upload(nextParam.getFileId(), "2", nextParam.getFileType(), nextParam.getPath(), uploadObserver);

        return fileId;

    }

    /**
     * Called once per task, from onSuccess with the task id and true, or from onFailure with the
     * failing file id and false.
     */
    public interface TaskCallback {
        /**
         * @param status true:成功 false:没成功
         */
        void callback(String fId, boolean status);
    }

}
