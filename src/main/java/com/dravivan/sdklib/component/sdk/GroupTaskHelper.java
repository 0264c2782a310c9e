package com.dravivan.sdklib.component.sdk;

/**
 * Each call starts a new, independent sync thread.
 */
public class GroupTaskHelper {
    public static void startGroupTask() {
        new GroupTaskSyncThread().start();
    }
}
