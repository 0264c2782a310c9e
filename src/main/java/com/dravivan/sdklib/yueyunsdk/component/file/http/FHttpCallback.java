/*
 * A single-method interface, so it can be written as a lambda. isUpload tells uploads from
 * downloads when both share one callback.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

/**
 * End of an HTTP file transfer: errorCode 0 on success, otherwise an ErrorCode value
 * (10001 file not on the server, 10002 upload failed, 10003 download failed).
 */
public interface FHttpCallback {
    void callback(boolean isUpload, String fileId, int errorCode);
}
