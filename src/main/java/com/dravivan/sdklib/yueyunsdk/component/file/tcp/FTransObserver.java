/*
 * Each method receives the FileTransferParam of the task it reports on plus an event code, so one
 * observer can serve several tasks. onProgress passes progress and total as two longs rather than
 * a percent.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.tcp;

/**
 * Events of one TCP file transfer task of FTransManager.
 */
public interface FTransObserver {

    void onSuccess(FileTransferParam fileTransferParam, int event);

    void onProgress(FileTransferParam fileTransferParam, long progress, long total);

    /** Events that do not end the task: 10006 the server's file id is known, -1001 already running. */
    void onOtherEvent(FileTransferParam fileTransferParam, int event);

    void onFailure(FileTransferParam fileTransferParam, int event);

    void onCancel(FileTransferParam fileTransferParam, int event);
}
