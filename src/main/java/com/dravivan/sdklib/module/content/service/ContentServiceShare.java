/*
 * Holds the thread pool for the content module, shared as a lazily built singleton. ContentService
 * queues its page loads here through executeInFixedPool, so at most five run at the same time and
 * the rest wait in the pool's queue.
 */
package com.dravivan.sdklib.module.content.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ContentServiceShare extends BaseServiceShare {
    private ExecutorService fixedService;
    private static volatile ContentServiceShare instance;

    public static ContentServiceShare getInstance() {
        if (instance == null) {
            synchronized (ContentServiceShare.class) {
                if (instance == null) {
                    instance = new ContentServiceShare();
                }
            }
        }
        return instance;
    }

    private ContentServiceShare() {
        // The pool is created once, in the constructor, and this class keeps no way to shut it
        // down.
        fixedService = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Each thread is named after the hashCode of the first runnable it was made for,
                // so names tell threads apart only as far as those hash codes differ.
                Thread thread = new Thread(r, "ThreadPoolManager_fixedService_" + r.hashCode());
                return thread;
            }
        });
    }

    public void executeInFixedPool(Runnable runnable){
        fixedService.execute(runnable);
    }

}
