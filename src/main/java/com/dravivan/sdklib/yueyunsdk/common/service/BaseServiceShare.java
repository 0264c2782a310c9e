/*
 * Thread-safe shared tables for one service module. A request id maps to its callback and, in a
 * separate map, to any extra object needed when its answer arrives. Three maps key listener lists
 * by notify id, and the callers decide how each map is dispatched. Two copy-on-write lists hold
 * the connection and data-sync observers. Pending entries are stored before the answer comes and
 * are taken out by getCallback/getParam; the justGet and NotRemove variants only peek.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个服务模块的共享状态：按请求id保存的回调和参数、按通知id注册的回调、状态观察者。
 */
public class BaseServiceShare {
    private final Map<Long, INotifyCallBack> callbacks = new ConcurrentHashMap<>();
    private final Map<Long, Object> params = new ConcurrentHashMap<>();
    /**
     * The getters hand out these maps directly. Callers create, fill and iterate the listener
     * lists themselves, so the per-id lists must be thread-safe on their own when shared.
     */
    private final Map<Integer, Vector<INotifyCallBack>> notifiers = new ConcurrentHashMap<>();
    private final Map<Integer, List<INotifyCallBack>> syncNotifiers = new ConcurrentHashMap<>();
    private final Map<Integer, List<INotifyCallBack>> stickyNotifiers = new ConcurrentHashMap<>();
    /**
     * CopyOnWriteArrayList lets observers be iterated while others are added or removed, at the
     * cost of copying the array on every change.
     */
    private final List<StatusObserver> connectObservers = new CopyOnWriteArrayList<>();
    private final List<StatusObserver> dataSyncObservers = new CopyOnWriteArrayList<>();

    public void executeInFixedPool(Runnable runnable) {
        ThreadPoolManager.getIns().executeInFixedPool(runnable);
    }

    public void putCallback(long reqId, INotifyCallBack callBack) {
        // A null callback is dropped, so the id stays absent and hasCallback returns false for it.
        // A second put under the same id replaces the first callback.
        if (callBack != null) callbacks.put(reqId, callBack);
    }

    public boolean hasCallback(long reqId) {
        return callbacks.containsKey(reqId);
    }

    /**
     * 取出并移除。
     */
    public INotifyCallBack getCallback(long reqId) {
        return callbacks.remove(reqId);
    }

    public INotifyCallBack justGetCallback(long reqId) {
        // Leaves the entry in place, so a later getCallback still finds and removes it.
        return callbacks.get(reqId);
    }

    public void removeCallBack(long reqId) {
        callbacks.remove(reqId);
    }

    public void clearCallBacks() {
        callbacks.clear();
    }

    public void putParam(long reqId, Object param) {
        // A null param is not stored, so a later getParam returns null exactly as if nothing had
        // been put.
        if (param != null) params.put(reqId, param);
    }

    /**
     * 取出并移除。
     */
    public Object getParam(long reqId) {
        return params.remove(reqId);
    }

    public Object justGetParam(long reqId) {
        return params.get(reqId);
    }

    /**
     * Performs the same lookup as justGetParam.
     */
    public Object getParamNotRemove(long key) {
        return params.get(key);
    }

    public void removeParam(long reqId) {
        params.remove(reqId);
    }

    public void clearParams() {
        params.clear();
    }

    public Map<Integer, Vector<INotifyCallBack>> getNotifiers() {
        return notifiers;
    }

    public Map<Integer, List<INotifyCallBack>> getSyncNotifiers() {
        return syncNotifiers;
    }

    public Map<Integer, List<INotifyCallBack>> getStickyNotifiers() {
        return stickyNotifiers;
    }

    public void addConnectObserver(StatusObserver observer) {
        // Skips an observer that is already present by equals. Adding it twice registers it once,
        // and a single remove takes it out.
        if (!connectObservers.contains(observer)) connectObservers.add(observer);
    }

    public void removeConnectObserver(StatusObserver observer) {
        connectObservers.remove(observer);
    }

    public void addDataSyncObserver(StatusObserver observer) {
        if (!dataSyncObservers.contains(observer)) dataSyncObservers.add(observer);
    }

    public void removeDataSyncObserver(StatusObserver observer) {
        dataSyncObservers.remove(observer);
    }

    public List<StatusObserver> getConnectStatusObservers() {
        return connectObservers;
    }

    public List<StatusObserver> getDataSyncStatusObserver() {
        return dataSyncObservers;
    }
}
