/*
 * Base for service modules that turn incoming protocol messages into app-side callbacks and send
 * acknowledgements back. Subclasses supply a BaseServiceShare through getServiceShare, which holds
 * one-shot callbacks keyed by message id, async, sync and sticky notifier lists keyed by function
 * id, status observers and cached request parameters. commonHandle splits a message by its error
 * code: a response goes through postCallback to the callback registered for its message id and,
 * when its error code is 0, on to every notifier; a push goes straight to notifyUI. Async delivery
 * is posted to the main handler, while sync notifiers run first on the calling thread.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import android.text.TextUtils;

import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.utils.WakeLockUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public abstract class BaseServiceProcess {


    /**
     * 是否应答成功
     *
     * @param param
     * @return
     */
    protected boolean isRspSuccess(RspParam param) {
        // Any nonzero error code, including the push marker, counts as failure here, so call isRsp
        // first when the message may be a push.
        return param.getErrcode() == 0;
    }

    /**
     * 是否是应答信息
     *
     * @param param
     * @return
     */
    protected boolean isRsp(RspParam param) {
        // Pushes are told apart from responses only by the ERRCODE_PUSH value in the error code
        // field; every other code, success or failure, counts as a response.
        YLog.d("isRsp:" + (param.getErrcode() != ErrorCode.ERRCODE_PUSH));
        return param.getErrcode() != ErrorCode.ERRCODE_PUSH;
    }

    /**
     * Same as passing no handle: a response goes to its callback with the raw error code and the
     * default function id, and a push goes to notifyUI with null data.
     */
    protected void commonHandle(RspParam rspParam) {
        commonHandle(rspParam, null);
    }

    /**
     * @param rspParam            接口参数
     * @param rspHandle 接口返回对应的handle
     */
    protected void commonHandle(RspParam rspParam, RspHandle rspHandle) {
        // For a response exactly one of onSuccess or onFailure runs, chosen by isRspSuccess, and
        // its return value becomes the callback data; the handle's function id and custom error
        // code, when non-null, override the ones derived from the message.
        if (isRsp(rspParam)) {
            if (rspHandle != null) {
                postCallback(rspParam, isRspSuccess(rspParam) ? rspHandle.onSuccess() : rspHandle.onFailure(),
                        rspHandle.getFuncId(), rspHandle.getCustomErrorCode());
            } else {
                postCallback(rspParam, null, null, null);
            }
        } else {
            // For a push onSuccess always runs, even when isPostUI is false, so it can update
            // state without notifying anyone; its result is broadcast only when isPostUI is true.
            if (rspHandle != null) {
                Object obj = rspHandle.onSuccess();
                if (rspHandle.isPostUI()) {
                    postNotify(rspParam, rspHandle.getFuncId(), obj);
                }
            } else {
                postNotify(rspParam, null, null);
            }
        }
    }

    protected void callbackUI(RspParam rspParam) {
        callbackUI(rspParam, null);
    }

    /**
     * 转发UI线程
     *
     * @param rspParam
     * @param data
     */
    protected void callbackUI(RspParam rspParam, Object data) {
        callbackUI(rspParam, null, data);
    }


    /**
     * 转发UI线程
     *
     * @param rspParam
     * @param data
     * @param funcId   自定义功能Id
     */
    protected void callbackUI(RspParam rspParam, Integer funcId, Object data) {
        callbackUI(rspParam, funcId, data, null);
    }

    /**
     * 转发UI线程
     *
     * @param rspParam
     * @param data
     * @param funcId    自定义功能Id
     * @param errorCode 自定义errorCode
     */
    protected void callbackUI(RspParam rspParam, Integer funcId, Object data, Integer errorCode) {
        // A null funcId or errorCode falls back in postCallback to the id built from mid and cid
        // and to the message's own error code.
        postCallback(rspParam, data, funcId, errorCode);
    }


    private void postCallback(RspParam rspParam, Object data, Integer funcId, Integer errorCode) {
        // The UIData error code decides the broadcast below: a custom errorCode of 0 broadcasts
        // even when the server returned an error, and a nonzero custom code suppresses it even
        // when the server returned 0.
        UIData uiData = new UIData(null == funcId ? UIData.createDefaultFuncId(rspParam.getMid(), rspParam.getCid()) : funcId, (null == errorCode ? rspParam.getErrcode() : errorCode), data);
        // The callback is looked up by the response's message id, so it reaches only the requester
        // registered under that id; with none registered a successful result is still broadcast.
        if (getServiceShare().hasCallback(rspParam.getMsgId())) {
            YLog.d("callback funcId:" + Integer.toHexString(uiData.getFuncId()));
            runOnUIThread(getServiceShare().getCallback(rspParam.getMsgId()), uiData);
        } else {
            YLog.d("callback not found");
        }
        if (uiData.getErrorCode() == 0) {
            //异步
            Vector<INotifyCallBack> list = getServiceShare().getNotifiers().get(uiData.getFuncId());
            YLog.d("default notify, funcId:" + Integer.toHexString(uiData.getFuncId()) + " size:" + (list == null ? 0 : list.size()));
            notifyUI(uiData.getFuncId(), uiData.getData());

        }
    }

    /**
     * Wraps the call in a Runnable posted to the main handler, so callbacks run later on the main
     * thread in posting order and the caller never blocks on them.
     */
    private void runOnUIThread(final INotifyCallBack callBack, final UIData uiData) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                YLog.d("notifyCallBack() funcId:0x" + Integer.toHexString(uiData.getFuncId()) + " mid:0x" + Integer.toHexString(uiData.getMid())
                        + " cid:0x" + Integer.toHexString(uiData.getCid())
                        + " errorCode:" + uiData.getErrorCode() + " data:" + (uiData.getData() != null ? uiData.getData().getClass() : "null" + "callback:" + callBack.getClass()));
                callBack.notifyCallBack(uiData);
            }
        });
    }

    /**
     * Passes the raw data object instead of a UIData, which is what listeners reached through
     * notifyUIObj receive.
     */
    private void runOnUIThread(final INotifyCallBack callBack, final Object uiData) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callBack.notifyCallBack(uiData);
            }
        });
    }

    public void notifyUI(int funcId) {
        this.notifyUI(funcId, null);
    }


    /**
     * Runs sync notifiers on the calling thread first, then posts one call per async notifier to
     * the main thread; each gets its own UIData built from just funcId and data.
     */
    public void notifyUI(final int funcId, final Object data) {
        syncNotify(funcId, data);
        Vector<INotifyCallBack> list = getNotifies(funcId);
        if (list != null) {
            Enumeration<INotifyCallBack> enu = list.elements();
            while (enu.hasMoreElements()) {
                final INotifyCallBack callBack = enu.nextElement();
                final UIData uiData = new UIData(funcId, data);
                YLog.dAsync("notifyUI :" + callBack);
                runOnUIThread(callBack, uiData);
            }
        }
    }

    /**
     * Returns a shallow copy of the registered Vector, so notifiers added or removed while a pass
     * iterates, including from inside a callback, do not disturb the loop; null when nothing is
     * registered for the id.
     */
    private Vector<INotifyCallBack> getNotifies(int funcId) {
        Vector<INotifyCallBack> list = getServiceShare().getNotifiers().get(funcId);
        if (list != null) {
            YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(funcId) + " size:" + list.size());
            return (Vector<INotifyCallBack>) list.clone();
        }
        return null;
    }

    /**
     * Same order as notifyUI, but async notifiers get the raw data object rather than a UIData;
     * sync notifiers still get a UIData.
     */
    public void notifyUIObj(final int funcId, final Object data) {
        syncNotify(funcId, data);
        Vector<INotifyCallBack> list = getNotifies(funcId);
        final Enumeration<INotifyCallBack> enu;
        if (list != null) {
            enu = list.elements();
            while (enu.hasMoreElements()) {
                final INotifyCallBack callBack = enu.nextElement();
                YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(funcId) + " size:" + list.size());
                runOnUIThread(callBack, data);
            }
        }
    }

    /**
     * Holds this instance's monitor, the same one syncModuleDataOrderly waits on; unlike notifyUI
     * it reads the share's list by index without copying and skips the sync notifier pass.
     */
    public synchronized void stickyNotifyUI(final int funcId, final Object data) {
        List<INotifyCallBack> list = getServiceShare().getStickyNotifiers().get(funcId);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final UIData uiData = new UIData(funcId, data);
                YLog.dAsync("stickyNotifyUI notifyId:" + Integer.toHexString(funcId) + " size:" + list.size());
                runOnUIThread(list.get(i), uiData);
            }
        }
    }

    /**
     * 同步调用notifyCallBack(), 用于不能在主线程回调(如:录音 在独立子线程中运行)
     *
     * @param funcId
     * @param data
     */
    public void syncNotify(final int funcId, final Object data) {
        // These callbacks run before this method returns, on whatever thread called it, in list
        // order; an exception from one stops the rest and propagates, which inside notifyUI means
        // the async notifiers are not reached.
        List<INotifyCallBack> list = getServiceShare().getSyncNotifiers().get(funcId);
        YLog.d("notifyList:" + list);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final UIData uiData = new UIData(funcId, data);
                YLog.d("syncNotify notifyId:" + Integer.toHexString(funcId) + " size:" + list.size());
                list.get(i).notifyCallBack(uiData);
            }
        }
    }

    /**
     * Push path: uses the handle's function id when given, otherwise the id derived from mid and
     * cid, then broadcasts through notifyUI.
     */
    private void postNotify(RspParam rspParam, Integer funcId, Object data) {
        //异步
        notifyUI(null == funcId ? UIData.createDefaultFuncId(rspParam.getMid(), rspParam.getCid()) : funcId, data);
    }

    public void ack(RspParam rspParam) {
        ack(rspParam, null);
    }

    /**
     * 功能一般和callbackUI配合使用, callbackUI 设置的InterfaceCallBack作为对消息的回调处理
     *
     * @param recvParam
     * @param ackData
     */
    public void ack(RspParam recvParam, String ackData) {
        // The ack reuses the received message's mid, cid, full message id bytes and both interface
        // ids unchanged, with ack type 0, so it carries the same identifiers as the message it
        // answers.
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(recvParam.getMid());
        reqParam.setCid(recvParam.getCid());
        reqParam.setMsgIdFullBytes(recvParam.getMsgIdFullBytes());
        reqParam.setFromIId(recvParam.getFiid());
        reqParam.setToIId(recvParam.getTiid());
        reqParam.setAckType(0);
        // Null or empty ackData yields a zero-length payload with length 0; otherwise the string
        // is encoded with the platform default charset and the length is the byte count, e.g. "ok"
        // gives 2.
        if (!TextUtils.isEmpty(ackData)) {
            byte[] content = ackData.getBytes();
            reqParam.setData(content);
            reqParam.setLen(content.length);
        } else {
            String temp = "";
            byte[] content = temp.getBytes();
            reqParam.setData(content);
            reqParam.setLen(content.length);
        }
        YLog.d(this.getClass().getSimpleName(),"ackSeq = " + recvParam.getMsgId());
        // The id returned by asyncRequest is dropped, so no reply is tracked for the ack.
        asyncRequest(reqParam);
    }

    public void acks(RspParam rspParam, String msgData) {
        // Unlike ack, the message id sent back is the decimal text of getMsgId, not the received
        // full id bytes; msgId 42 is sent as the two bytes of "42".
        String body = "" + rspParam.getMsgId();
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(rspParam.getMid());
        reqParam.setCid(rspParam.getCid());
        reqParam.setMsgIdFullBytes(body.getBytes());
        reqParam.setFromIId(rspParam.getFiid());
        reqParam.setToIId(rspParam.getTiid());
        reqParam.setAckType(0);
        if (!TextUtils.isEmpty(msgData)) {
            byte[] content = msgData.getBytes();
            reqParam.setData(content);
            reqParam.setLen(content.length);
        } else {
            String temp = "";
            byte[] content = temp.getBytes();
            reqParam.setData(content);
            reqParam.setLen(content.length);
        }
        YLog.d(this.getClass().getSimpleName(),"ackSeq = " + rspParam.getMsgId());
        asyncRequest(reqParam);
    }


    protected long asyncRequest(ReqParam reqParam) {
        // Every request from this class and its subclasses goes through the SdkProtocol singleton;
        // the long it returns is handed back unchanged.
        return SdkProtocol.getInstance().asyncRequest(reqParam);
    }


    /**
     * 获取缓存取参数 获取后移除
     *
     * @param reqMsgId 请求消息Id
     * @param <T>      参数范型
     * @return t
     */
    protected <T> T getParam(long reqMsgId) {
        T t = null;
        try {
            // The cast to T is unchecked, so a stored value of the wrong type is not caught here
            // but fails at the caller's assignment; only exceptions from the share lookup itself
            // are logged and give null.
            t = (T) getServiceShare().getParam(reqMsgId);
        } catch (Exception e) {
            YLog.e("getParam msgId:" + reqMsgId);
            YLog.e(e);
        }
        return t;
    }

    protected <T> T justGetParam(long reqMsgId) {
        T t = null;
        try {
            // Same error handling as getParam, but delegates to the share's justGetParam.
            t = (T) getServiceShare().justGetParam(reqMsgId);
        } catch (Exception e) {
            YLog.e("getParam msgId:" + reqMsgId);
            YLog.e(e);
        }
        return t;
    }


    /**
     * 获取参数 不移除
     *
     * @param paramKey
     * @return
     */
    protected Object getParamNotRemove(int paramKey) {
        return getServiceShare().getParamNotRemove(paramKey);
    }

    /**
     * 获取缓存取回调接口 获取后移除
     *
     * @param reqMsgId 消息Id
     * @return INotifyCallBack
     */
    protected INotifyCallBack getCallback(long reqMsgId) {
        return getServiceShare().getCallback(reqMsgId);
    }

    protected INotifyCallBack justGetCallback(long reqMsgId) {
        return getServiceShare().justGetCallback(reqMsgId);
    }


    public abstract int getServiceId();

    public abstract void onStatusChanged();


    protected abstract void syncModuleData();

    /**
     * Called on every dispatch rather than cached, so each lookup uses whatever registry the
     * subclass returns at that moment.
     */
    public abstract BaseServiceShare getServiceShare();


    /**
     * 阻塞同步模块数据
     */
    public void syncModuleDataOrderly() {
        // Starts syncModuleData on a new thread that holds a wake lock with a 5 second timeout,
        // then blocks the caller on this instance's monitor for at most 4 seconds. The caller
        // resumes early only if something calls notify or notifyAll on this instance; otherwise it
        // returns after the timeout whether or not syncing has finished. An interrupt also ends
        // the wait and is only logged.
        YLog.d("zhou", "mid= syncModuleDataOrderly :" + this.getClass().getSimpleName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                WakeLockUtils.acquireWakeLockTimeout(5 * 1000);
                syncModuleData();
            }
        }).start();
        synchronized (BaseServiceProcess.this) {
            try {
                WakeLockUtils.releaseWakeLock();
                YLog.protocolLog(this.getClass().getSimpleName() + " wait()");
                BaseServiceProcess.this.wait(4 * 1000);
                YLog.protocolLog(this.getClass().getSimpleName() + " 唤醒");

            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }
    }

    public void onConnectStatusChanged(final int status) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Observers are read from the share when the posted Runnable runs on the main
                // thread, not at the time of the call, so one registered in between is included.
                int allSize = getServiceShare().getConnectStatusObservers().size();
                if (allSize > 0) {
                    YLog.protocolLog(BaseServiceProcess.this.getClass().getSimpleName() + " onConnectStatusChanged size:" + allSize);
                    for (StatusObserver observer : getServiceShare().getConnectStatusObservers()) {
                        observer.onStatusChanged(status);
                    }
                }
            }
        });


    }

    /**
     * Same main-thread delivery as onConnectStatusChanged, but to the data sync observers.
     */
    public void onDataSyncStatusChanged(final int status){
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int allSize = getServiceShare().getDataSyncStatusObserver().size();
                if (allSize > 0) {
                    YLog.protocolLog(BaseServiceProcess.this.getClass().getSimpleName() + " onDataSyncStatusChanged size:" + allSize);
                    for (StatusObserver observer : getServiceShare().getDataSyncStatusObserver()) {
                        observer.onStatusChanged(status);
                    }
                }
            }
        });
    }


}
