/*
 * Holds the single worker pool that ArticalService and ArticalServiceProcess reach through
 * getServiceShare. It is a fixed pool of five named threads to which both request work and nested
 * callback work are submitted.
 */
package com.dravivan.sdklib.module.artical.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ArticalServiceShare extends BaseServiceShare {

    private volatile static ArticalServiceShare instance = null;

    private ArticalServiceShare() {
    }

    public static ArticalServiceShare getInstance() {
        if (instance == null) {
            synchronized (ArticalServiceShare.class) {
                if (instance == null) {
                    instance = new ArticalServiceShare();
                }
            }
        }
        return instance;
    }

    /**
     * At most five tasks run at once, and later ones wait in the pool's queue. Each thread name
     * ends with the hash code of the Runnable passed to the factory.
     */
    private ExecutorService fixedService = Executors.newFixedThreadPool(5, new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolManager_fixedService_" + r.hashCode());
        }
    });

    public void executeInFixedPool(Runnable runnable) {
        fixedService.execute(runnable);
    }

}
