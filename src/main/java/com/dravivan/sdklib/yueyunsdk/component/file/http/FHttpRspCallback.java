/*
 * Abstract, so subclasses must implement both callback and onCancel. It adds no state.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

/**
 * A callback that also hears when the transfer is cancelled.
 */
public abstract class FHttpRspCallback implements FHttpCallback {
    public abstract void onCancel(String fileId);
}
