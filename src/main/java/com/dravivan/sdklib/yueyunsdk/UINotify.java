/*
 * Adapter for registered notifications that forwards each notifyCallBack to the subclass's notify
 * method, unchanged.
 */
package com.dravivan.sdklib.yueyunsdk;

/**
 * 注册的通知回调：SDK的通知转到notify。
 */
public abstract class UINotify<T> implements INotifyCallBack<T> {
    @Override
    public void notifyCallBack(T data) {
        notify(data);
    }

    public abstract void notify(T data);
}
