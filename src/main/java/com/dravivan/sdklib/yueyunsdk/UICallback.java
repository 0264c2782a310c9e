/*
 * Adapter for request results that forwards each notifyCallBack to the subclass's callback method,
 * unchanged.
 */
package com.dravivan.sdklib.yueyunsdk;

/**
 * 请求结果的回调：SDK的回调转到callback。
 */
public abstract class UICallback<T> implements INotifyCallBack<T> {
    @Override
    public void notifyCallBack(T data) {
        callback(data);
    }

    public abstract void callback(T data);
}
