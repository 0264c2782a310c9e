package com.dravivan.sdklib.component.sdk;

/**
 * Each call starts a new, independent sync thread and returns it, so tasks can be added to it.
 */
public class GroupTaskHelper {
    public static GroupTaskSyncThread startGroupTask() {
        GroupTaskSyncThread groupTaskSyncThread = new GroupTaskSyncThread();
        groupTaskSyncThread.start();
        return groupTaskSyncThread;
    }
}
