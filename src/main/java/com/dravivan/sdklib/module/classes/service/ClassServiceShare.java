/*
 * Keeps class-module state shared across the service as a lazily created singleton. It holds sets
 * of pending send tasks, upload tasks, user-info requests and seen delete-push keys, plus a
 * synchronized list of missing user ids, a class-sync flag, and a five-thread pool for background
 * work. The add methods return whether the entry is new, so callers can tell when a request or
 * push is a repeat.
 */
package com.dravivan.sdklib.module.classes.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ClassServiceShare extends BaseServiceShare {

    private static volatile ClassServiceShare instance;
    /**
     * HashSet, so inserting the same id twice keeps a single entry, and one remove clears it.
     */
    private Set<String> sendingTasks;
    private Set<String> uploadTasks;
    private Set<Integer> reqClassUserInfoSet;
    private volatile List<String> userNotExistList;

    private Set<String> deleteClassInfoPushSet;

    private boolean isClassSyncing;

    private ExecutorService fixedService;

    private ClassServiceShare() {
        sendingTasks = new HashSet<>();
        uploadTasks = new HashSet<>();
        reqClassUserInfoSet = new HashSet<>();

        // Only this list is wrapped as synchronized. getUserNotExistList returns this same object,
        // so callers change the shared list directly.
        userNotExistList = Collections.synchronizedList(new ArrayList<String>());
        deleteClassInfoPushSet = new HashSet<>();

        // Five worker threads; when all are busy, further runnables wait in the pool's queue.
        fixedService = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable,
                        "ThreadPoolManager_fixedService_" + runnable.hashCode());
            }
        });
    }

    /**
     * Returns false when the key was already present, which marks a repeated delete push; no
     * method here ever removes entries from this set.
     */
    public boolean addDeleteClassInfoPush(String key) {
        return deleteClassInfoPushSet.add(key);
    }

    public boolean isContainsDeleteClassInfoPush(String key) {
        return deleteClassInfoPushSet.contains(key);
    }

    /**
     * 获取不存在的班级用户Id列表
     */
    public List<String> getUserNotExistList() {
        return userNotExistList;
    }

    /**
     * 保存请求班级用户信息缓存
     *
     * @param userId
     */
    public boolean addUserBasicReq(int userId) {
        // Returns false when a request for this user is already recorded; removeUserBasicReq
        // clears the entry so the user can be requested again.
        return reqClassUserInfoSet.add(userId);
    }

    public void removeUserBasicReq(int userId) {
        reqClassUserInfoSet.remove(userId);
    }

    /**
     * 移除消息发送任务
     *
     * @param sendTaskID
     */
    void removeSendingTask(String sendTaskID) {
        sendingTasks.remove(sendTaskID);
    }

    /**
     * 消息发送任务是否为空
     */
    boolean isSendingTaskEmpty() {
        return sendingTasks.isEmpty();
    }

    /**
     * 缓存消息发送任务
     *
     * @param sendTaskID
     */
    void insertSendingTask(String sendTaskID) {
        sendingTasks.add(sendTaskID);
    }

    /**
     * 删除上传任务缓存
     *
     * @param tempAlbumID
     */
    boolean removeUploadTask(String tempAlbumID) {
        // Returns true only if the id was present, so a second removal of the same id returns
        // false.
        return uploadTasks.remove(tempAlbumID);
    }

    /**
     * 加入上传任务缓存
     *
     * @param tempAlbumID
     */
    void insertUploadTask(String tempAlbumID) {
        uploadTasks.add(tempAlbumID);
    }

    /**
     * 获取实例
     */
    public static ClassServiceShare getInstance() {
        if (instance == null) {
            synchronized (ClassServiceShare.class) {
                if (instance == null) {
                    instance = new ClassServiceShare();
                }
            }
        }
        return instance;
    }

    /**
     * 在固定线程池中执行任务
     *
     * @param runnable
     */
    public void executeInFixedPool(Runnable runnable) {
        fixedService.execute(runnable);
    }

    public boolean isClassSyncing() {
        return isClassSyncing;
    }

    public void setClassSyncing(boolean classSyncing) {
        isClassSyncing = classSyncing;
    }
}
