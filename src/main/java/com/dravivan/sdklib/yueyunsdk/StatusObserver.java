/*
 * Observer that receives connection or data-sync status changes as an int code.
 */
package com.dravivan.sdklib.yueyunsdk;

/**
 * 连接状态和数据同步状态的观察者。
 */
public interface StatusObserver {
    void onStatusChanged(int status);
}
