/*
 * Callback through which a running file transfer reports an event code together with its
 * transferred and total lengths.
 */
package com.dravivan.sdklib.component.filetcp;

import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;

public interface FTransCallback {
    void fTransCallback(FileTransferParam param, int errorCode, long alreadyTran, long totalLen);
}
