/*
 * One-method callback through which the SDK hands a typed result or notification back to its
 * caller.
 */
package com.dravivan.sdklib.yueyunsdk;

/**
 * SDK回调：请求结果和通知都经由它送回上层(一般为UIData)。
 */
public interface INotifyCallBack<T> {
    void notifyCallBack(T data);
}
