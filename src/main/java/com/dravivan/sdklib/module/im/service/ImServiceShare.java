/*
 * Holds state shared inside the IM service in one lazily created instance: an offline-message
 * flag, the registered message handlers, a string list named msgSendingList and two single-thread
 * executors. Each executor runs its tasks one at a time in submission order, and group receipts
 * get their own thread apart from message work.
 */
package com.dravivan.sdklib.module.im.service;

import com.dravivan.sdklib.module.im.service.chatbox.IImMessageHandler;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * IM服务共享（内部使用）
 */
final class ImServiceShare extends BaseServiceShare {

    /**
     * The field is volatile and is also read and written through synchronized accessors, so other
     * threads see a change at once.
     */
    private volatile boolean isNeedHandleOfflineMsg;
    /**
     * Both getters return these lists themselves, not copies, so every caller adds to and iterates
     * the same list.
     */
    private List<IImMessageHandler> imMessageHandlers = new ArrayList<>();
    private List<String> msgSendingList = new ArrayList<>();
    private static volatile ImServiceShare instance;

    /**
     * Threads are named after the hash code of the task that started them; the executor makes a
     * new thread only when its current one has died.
     */
    protected ExecutorService msgSigleThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable run) {

            return new Thread(run, "msgSigleThreadPool_" + run.hashCode());
        }
    });

    protected ExecutorService groupMsgReceiptSigleThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable run) {
            return new Thread(run, "groupMsgReceiptSigleThreadPool_" + run.hashCode());
        }
    });

    /**
     * Double-checked locking: because instance is volatile, the unlocked first check sees either
     * null or a fully built object.
     */
    public static ImServiceShare getInstance() {
        if (null == instance) {
            synchronized (ImServiceShare.class) {
                if (null == instance) {
                    instance = new ImServiceShare();
                }
            }
        }
        return instance;
    }

    private ImServiceShare() {

    }

    public synchronized boolean isNeedHandleOfflineMsg() {
        return isNeedHandleOfflineMsg;
    }

    public synchronized void setNeedHandleOfflineMsg(boolean isNeedHandleOfflineMsg) {
        this.isNeedHandleOfflineMsg = isNeedHandleOfflineMsg;
    }


    public List<IImMessageHandler> getImMssageHandles() {
        return imMessageHandlers;
    }

    public List<String> getMsgSendingList() {
        return msgSendingList;
    }
}
