/*
 * Worker thread that runs queued Runnables one at a time in arrival order and collects their
 * results into a shared map of lists keyed by name. addTask counts a task up before queuing it,
 * and each task is expected to call taskComplete when done. When the count falls back to zero, the
 * group is marked complete and the notify Runnable runs on the thread that made that last call.
 */
package com.dravivan.sdklib.component.sdk;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupTaskSyncThread extends Thread {
    private Map<String, List<Object>> dataResult;
    /**
     * 完成标志
     */
    private boolean isGroupTaskComplete;
    /**
     * 中断任务
     */
    private boolean interruptTask;
    /**
     * 完成后的任务
     */
    private Runnable groupNotify;
    private ArrayBlockingQueue<Runnable> taskQueue;
    private int capacity = 128;
    private AtomicInteger runningTaskCount;

    public GroupTaskSyncThread() {
        runningTaskCount = new AtomicInteger(0);
        dataResult = new ConcurrentHashMap<>();
        taskQueue = new ArrayBlockingQueue<>(capacity);
    }

    /**
     * this() first builds a 128-slot queue, which is then replaced by one of the requested
     * capacity. A capacity below 1 makes ArrayBlockingQueue throw IllegalArgumentException.
     */
    public GroupTaskSyncThread(int capacity) {
        this();
        this.capacity = capacity;
        taskQueue = new ArrayBlockingQueue<>(this.capacity);
    }

    @Override
    public void run() {
        // The flags are checked only between tasks; while the queue is empty the thread stays
        // blocked in take.
        while (!isGroupTaskComplete && !interruptTask) {
            try {
                Runnable task = taskQueue.take();
                dispatchTask(task);
            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }
    }

    /**
     * A value equal to one already listed under the same key is skipped.
     */
    public void addDataResult(String key, Object data) {
        List<Object> result = dataResult.get(key);
        if (result == null) {
            result = new ArrayList<>();
            dataResult.put(key, result);
        }
        if (!result.contains(data)) {
            result.add(data);
        }
    }

    public Map<String, List<Object>> getDataResult() {
        return dataResult;
    }

    public <T> List<T> getDataResult(String key) {
        return (List<T>) dataResult.get(key);
    }

    public void addTask(Runnable task) {
        runningTaskCount.incrementAndGet();
        try {
            // put blocks the caller while the queue is full.
            taskQueue.put(task);
        } catch (InterruptedException e) {
            YLog.e(e);
        }
    }

    public void taskComplete() {
        runningTaskCount.decrementAndGet();
        // Example: two addTask calls raise the count to 2, and the second taskComplete brings it
        // to 0 and runs the notify.
        if (runningTaskCount.get() == 0) {
            isGroupTaskComplete = true;
            if (groupNotify != null) {
                groupNotify.run();
            }
        }
    }

    public void setGroupNotify(Runnable runnable) {
        groupNotify = runnable;
    }

    private void dispatchTask(Runnable task) {
        task.run();
    }

    public void interruptTask() {
        interruptTask = true;
    }
}
