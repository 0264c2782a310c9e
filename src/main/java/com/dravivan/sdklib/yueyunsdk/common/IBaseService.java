/*
 * Contract for registering and removing callbacks by notify id, in plain, sync, sticky and batch
 * forms. It also covers watching connection and data sync status, and cancelling pending requests
 * one by id or all at once.
 */
package com.dravivan.sdklib.yueyunsdk.common;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;

/**
 * 各服务共有的通知注册接口(由BaseService实现)。
 */
public interface IBaseService {
    void registNotifier(int notifyId, INotifyCallBack notifier);

    void registSyncNotifier(int notifyId, INotifyCallBack notifier);

    /**
     * The varargs forms register or remove one callback for several ids in a single call.
     */
    void registNotifiers(INotifyCallBack notifier, int... notifyIds);

    void registStickyNotifier(int funcId, INotifyCallBack notifier);

    void unregistStickyNotifier(int funcId, INotifyCallBack notifier);

    void unRegistNotifier(int notifyId, INotifyCallBack notifier);

    void unregistSyncNotifier(int notifyId, INotifyCallBack notifier);

    void unRegistNotifiers(INotifyCallBack notifier, int... notifyIds);

    void registConnectObserver(StatusObserver observer);

    void unRegistConnectObserver(StatusObserver observer);

    void registDataSyncObserver(StatusObserver observer);

    void unRegistDataSyncObserver(StatusObserver observer);

    /**
     * Cancels a single pending request by its id; removeAllReq drops every pending request.
     */
    void removeReq(long reqId);

    void removeAllReq();

    void clearCallbacks();
}
