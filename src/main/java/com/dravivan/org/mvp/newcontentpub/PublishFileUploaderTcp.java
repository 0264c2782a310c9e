/*
 * Singleton that uploads a batch of FileParam attachments one at a time and reports once per batch
 * through a TaskCallback. uploadAttachs resolves each file's local path, registers every file in
 * uploadMap, stores the list under a task id made by joining the file ids, and starts the first
 * upload. The shared uploadObserver then chains: each success renames the local file to the
 * server-assigned id, marks it uploaded and starts the next unfinished entry, calling back true
 * only when none remain. A failure drops the task and calls back false.
 */
package com.dravivan.org.mvp.newcontentpub;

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

public class PublishFileUploaderTcp {

    private static final String TAG = PublishFileUploaderTcp.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PublishFileUploaderTcp instance;

    /**
     * 待上传附件列表
     */
    private Map<String, FileParam> uploadMap = new HashMap<>();
    /**
     * key = taskId(每次任务生成一个id, 用于对应任务和回调), value: 待传列表（含已传和待传）
     */
    private Map<String, List<FileParam>> taskMap = new HashMap<>();
    /**
     * 上传回调
     */
    private Map<String, TaskCallback> callbacks = new HashMap<>();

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
     * 根据fileId找到对应的任务id
     *
     * @param fileId
     * @return 返回任务id
     */
    private String getTaskId(String fileId) {
        // Matches by substring because a task id is its file ids joined, so for files "a1" and
        // "b2" the id "a1b2" contains "b2"; the first matching key in HashMap order wins, null
        // when none matches.
        for (String str : taskMap.keySet()) {
            if (str.contains(fileId)) {
                return str;
            }
        }
        return null;
    }

    /**
     * 获得下一个任务
     */
    private FileParam getNextTask(List<FileParam> tasks) {
        // Returns the first entry in list order not marked uploaded; null for a null, empty or
        // fully uploaded list, which onSuccess treats as the batch being done.
        if (null == tasks || tasks.isEmpty()) {
            return null;
        }
        for (FileParam task : tasks) {
            // 17: 已上传成功
            if (task.getUpStatus() != 17) {
                return task;
            }
        }
        return null;
    }

    /**
     * 上传附件生成一个任务，返回任务Id
     *
     * @param taskList 任务列表
     */
    public String uploadAttachs(List<FileParam> taskList, TaskCallback callback) {
        // An empty or null list starts nothing and registers no callback, so that callback is
        // never invoked.
        if (taskList == null || taskList.isEmpty()) return "";// 返回空任务Id

        String taskId = "";
        String path = "";

        for (FileParam task : taskList) {
            // Ids are joined with no separator, e.g. ids "12" and "34" give task id "1234".
            taskId += task.getFileId();
            path = YFileHelper.getPathByName(task.getFileName());
            task.setPath(path);

            uploadMap.put(task.getFileId(), task);
        }

        taskMap.put(taskId, taskList);
        callbacks.put(taskId, callback);

        FileParam firstTask = taskList.get(0);
        // Only the first file starts here; each later one is started from onSuccess after the
        // previous finishes.
        YueyunClient.getFTransManager().upload(firstTask.getFileId(), "2", firstTask.getFileType(), firstTask.getPath(), uploadObserver);

        return taskId;
    }

    /**
     * 上传回调
     */
    private FTransObserver uploadObserver = new FTransObserver() {
        @Override
        public void onCancel(FileTransferParam param, int Reason) {

        }

        @Override
        public void onSuccess(FileTransferParam param, int errno) {
            String fileId = param.getFileId();
            // Each FileParam here is the same object held in the task list, so the status and id
            // set below are what getNextTask sees.
            FileParam fp = uploadMap.remove(fileId);
            String oldName = fp.getFileName();

            String realUploadfileId = param.getRealUploadfileId();
            YFileHelper.renameFileByName(oldName, YFileHelper.makeFileName(realUploadfileId, param.getFileType()));
            fp.setFileId(realUploadfileId);

            fp.setUpStatus(17);

            // Looked up with the original fileId, since the task id was built from ids before any
            // were replaced.
            String taskId = getTaskId(fileId);

            List<FileParam> tasks = new ArrayList<FileParam>();
            if (!TextUtils.isEmpty(taskId)) {
                tasks = taskMap.get(taskId);
            }

            FileParam nextTask = getNextTask(tasks);

            YueyunClient.getFTransManager().delelteOneSuccessTask(fileId);

            // No unfinished entry ends the batch: task and callback are removed and the callback
            // gets this file's original id with true.
            if (nextTask == null) {
                taskMap.remove(taskId);
                TaskCallback callback = callbacks.remove(taskId);
                if (callback != null) {
                    callback.callback(fileId, true);
                }
                return;
            }

            // 上传下一个
            YueyunClient.getFTransManager().upload(nextTask.getFileId(), "2", nextTask.getFileType(), nextTask.getPath(), uploadObserver);
        }

        @Override
        public void onProgress(FileTransferParam param, long done, long total) {
        }

        @Override
        public void onFailure(FileTransferParam param, int errno) {
            String fileId = param.getFileId();
            FileParam fp = uploadMap.remove(fileId);
            // 18: 上传失败
            fp.setUpStatus(18);
            // The first failure abandons the whole task; later files in its list are never started
            // and remain in uploadMap.
            String taskId = getTaskId(fileId);
            taskMap.remove(taskId);
            TaskCallback callback = callbacks.remove(taskId);
            if (callback != null) {
                callback.callback(fileId, false);
            }
        }

        @Override
        public void onOtherEvent(FileTransferParam param, int errno) {

        }
    };

    /**
     * Called once per task: true after every file succeeds, false at the first failure.
     */
    public interface TaskCallback {
        void callback(String fileId, boolean isSuccess);
    }
}
