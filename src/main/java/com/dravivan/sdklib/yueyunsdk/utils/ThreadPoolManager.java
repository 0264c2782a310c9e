/*
 * Runs background work through one process-wide instance that holds two executors. The first is a
 * four-thread pool for tasks that may run at the same time. The second is a single-thread executor
 * that runs its tasks one at a time, in the order they were submitted.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：固定大小的池用于一般任务，单线程池用于要按顺序执行的任务。
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager ins = new ThreadPoolManager();
    private final ExecutorService fixedPool = Executors.newFixedThreadPool(4);
    private final ExecutorService singlePool = Executors.newSingleThreadExecutor();

    public static ThreadPoolManager getIns() {
        return ins;
    }

    public void executeInFixedPool(Runnable runnable) {
        fixedPool.execute(runnable);
    }

    public void executeInSiglePool(Runnable runnable) {
        singlePool.execute(runnable);
    }
}
