/*
 * Shared resources for the property service and processor, chiefly a five-thread fixed pool. The
 * share object is a double-checked lazy singleton, so every caller of getInstance reaches the same
 * pool. executeInFixedPool queues runnables there, and tasks beyond the five running ones wait in
 * the pool's queue.
 */
package com.dravivan.sdklib.module.property;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PropertyServiceShare extends BaseServiceShare{
    private static volatile PropertyServiceShare instance;

    private ExecutorService fixedService = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Each thread's name ends with the hash code of the runnable the pool passes to this
            // factory.
            return new Thread(runnable, "ThreadPoolManager_fixedService_" + runnable.hashCode());
        }
    });

    public static PropertyServiceShare getInstance() {
        if (instance == null) {
            synchronized (PropertyServiceShare.class) {
                if (instance == null) {
                    instance = new PropertyServiceShare();
                }
            }
        }
        return instance;
    }

    private PropertyServiceShare() {

    }

    public void executeInFixedPool(Runnable r) {
        fixedService.execute(r);
    }
}
