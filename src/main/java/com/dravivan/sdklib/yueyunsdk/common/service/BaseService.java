/*
 * Builds requests, sends them through the SdkProtocol singleton and ties each returned request id
 * to its caller's callback. It also keeps notifier lists and fires them for updates that are not
 * tied to a request. A send goes createReqParam, then asyncRequest, then onReqSend. A failed send
 * is reported at once with an error UIData, while a usable request id stores the callback, and
 * optionally a parameter, in the object from getServiceShare. All registries live in that share
 * object, not in this class, and each callback here is posted to the main thread handler rather
 * than run directly.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.component.rmlib.ThirdReqParam;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public abstract class BaseService {

    /**
     * These overloads fill in the service's own mid from getServiceId and 0 for any instance id,
     * third mid or third cid not given, with a null transmit parameter.
     */
    protected ReqParam createReqParam(int cid,int fromIId, int toIId,String data) {
        return createReqParam(getServiceId(), cid, fromIId, toIId, data);
    }

    protected ReqParam createReqParam(int cid,String data) {
        return createReqParam(getServiceId(), cid, 0, 0, data);
    }

    protected ReqParam createReqParam(int mid, int cid, String data) {
        return createReqParam(mid, cid, 0, 0, 0, 0, null, data);
    }

    protected ReqParam createReqParam(int mid, int cid, int fromIId, int toIId, String data) {
        return createReqParam(mid, cid, fromIId, toIId, 0, 0, null, data);
    }

    protected ReqParam createThirdReqParam(int mid, int cid, int thirdMid, int thirdCid,
                                             Object transmitParam, String data) {
        // transmitParam is forwarded into the ThirdReqParam.
        return createReqParam(mid, cid, 0, 0, thirdMid, thirdCid, transmitParam, data);
    }

    protected ReqParam createThirdReqParam(int mid, int cid, int IId,int TIId,int thirdMid, int thirdCid,
                                           Object transmitParam, String data) {
        return createReqParam(mid, cid, IId, TIId, thirdMid, thirdCid, transmitParam, data);
    }

    /**
     * Always attaches a ThirdReqParam, even when thirdMid and thirdCid are 0 and transmitParam is
     * null, and fixes the ack type at 255.
     */
    protected ReqParam createReqParam(int mid, int cid,int IId, int TIId ,int thirdMid, int thirdCid,
                                      Object transmitParam, String data) {
        ReqParam reqParam = new ReqParam();
        reqParam.setMid(mid);
        reqParam.setCid(cid);
        reqParam.setFromIId(IId);
        reqParam.setToIId(TIId);
        ThirdReqParam thirdReqParam = new ThirdReqParam();
        thirdReqParam.setThirdMid(thirdMid);
        thirdReqParam.setThirdCid(thirdCid);
        thirdReqParam.setTransmitParam(transmitParam);
        reqParam.setThirdReqParam(thirdReqParam);
        reqParam.setAckType(255);

        byte[] bytes;
        // A null payload becomes an empty byte array with len 0, so the request never carries null
        // data; otherwise the string is encoded with the platform default charset and len is the
        // byte count, e.g. "abc" gives 3.
        if (data != null) {
            bytes = data.getBytes();
            reqParam.setData(bytes);
            reqParam.setLen(bytes.length);
        } else {
            bytes = "".getBytes();
            reqParam.setData(bytes);
            reqParam.setLen(bytes.length);
        }
        return reqParam;
    }

    public abstract int getServiceId();

    /**
     * Holds the callback, parameter and notifier maps this class reads and writes; every access
     * goes through this accessor.
     */
    public abstract BaseServiceShare getServiceShare();

    /**
     * @param data       处理数据
     * @param notifyBack 回调
     */
    protected void onReqSendCustom(int funcId, long reqId, Object data, INotifyCallBack notifyBack) {
        // The two sentinel ids mean nothing was sent: SEND_ERROR is reported as NET_ERROR and
        // ERROR_SDK_UNINITED as NORMAL_ERROR_INIT, posted to the caller with no data.
        if (reqId == SdkDefine.SEND_ERROR || reqId == SdkDefine.ERROR_SDK_UNINITED) {
            long errorCode;
            if (reqId == SdkDefine.SEND_ERROR) {
                errorCode = ErrorCode.NET_ERROR;
            } else {
                errorCode = ErrorCode.NORMAL_ERROR_INIT;
            }
            //回调
            runOnUIThread(notifyBack, new UIData(funcId, (int) errorCode, null));
        } else if (reqId > 1) {
            // Only ids above 1 are kept; any other id that is not one of the two sentinels
            // registers nothing and gets no callback.
            getServiceShare().putCallback(reqId, notifyBack);
            if (data != null) {
                getServiceShare().putParam(reqId, data);
                YLog.d("after putParam: " + data + " funcId:" + funcId);
            }
        }
    }

    /**
     * @param data       处理数据
     * @param notifyBack 回调
     */
    @Deprecated
    protected void onReqSend(int cid, int reqId, Object data, INotifyCallBack notifyBack) {
        onReqSend(getServiceId(), cid, reqId, data, notifyBack);
    }

    private void onReqSend(int mid, int cid, long reqId, Object param, INotifyCallBack notifyBack) {
        onReqSend(mid, cid, reqId, param, notifyBack, null);
    }

    private void onReqSend(int mid, int cid, long reqId, Object param, INotifyCallBack notifyBack, Object data) {
        int funcId = UIData.createDefaultFuncId(mid, cid);
        onReqSend(funcId, reqId, param, notifyBack, data);
    }

    /**
     * Works like onReqSendCustom, except that the error UIData carries data, may have its funcId
     * remapped and is not logged.
     */
    protected void onReqSend(int funcId, long reqId, Object param, INotifyCallBack notifyBack, Object data) {
        if (reqId == SdkDefine.SEND_ERROR || reqId == SdkDefine.ERROR_SDK_UNINITED) {
            long errorCode;
            if (reqId == SdkDefine.SEND_ERROR) {
                errorCode = ErrorCode.NET_ERROR;
            } else {
                errorCode = ErrorCode.NORMAL_ERROR_INIT;
            }
            //回调
            UIData uiData = new UIData(funcId, (int) errorCode, data);
            changeFuncId(uiData);
            runOnUIThread(notifyBack, uiData);
        } else if (reqId > 1) {
            getServiceShare().putCallback(reqId, notifyBack);
            if (param != null) getServiceShare().putParam(reqId, param);
        }
    }

    /**
     * Rewrites the funcId of an error for mid 16, cid 1 to the default funcId for mid 18, cid 1;
     * every other UIData is left as is.
     */
    private void changeFuncId(UIData uiData) {
        if (uiData.getMid() == 16 && uiData.getCid() == 1) {
            int funcId = UIData.createDefaultFuncId(18, 1);
            uiData.setFuncId(funcId);
        }
    }

    protected long commonSend(int cid, String data, INotifyCallBack notifyBack) {
        return commonSend(getServiceId(), cid, 0, 0, data, notifyBack);
    }

    protected long commonSend(int cid, int IId, int TIId, String data, INotifyCallBack notifyBack) {
        return commonSend(getServiceId(), cid, IId, TIId, data, notifyBack);
    }

    protected long commonSend(int mid, int cid, String data, INotifyCallBack notifyBack) {
        return commonSend(mid, cid, 0, 0, data, notifyBack);
    }

    /**
     * The ReqParam itself is stored as the parameter kept under reqId.
     */
    protected long commonSend(int mid, int cid, int IId, int TIId, String data, INotifyCallBack notifyBack) {
        ReqParam reqParam = createReqParam(mid, cid, IId, TIId, data);
        long reqId = asyncRequest(reqParam);
        onReqSend(mid, cid, reqId, reqParam, notifyBack);
        return reqId;
    }

    /**
     * Builds the request by hand rather than through createReqParam, so no ThirdReqParam, ack type
     * or len is set here; it carries the full message id bytes and goes out through
     * asyncRevokeRequest.
     */
    protected long commonRevokeSend(byte[] msgIdFullBytes, byte[] data, int mid, int cid, int IId, int TIId ,INotifyCallBack notifyBack) {
        ReqParam param = new ReqParam();
        param.setMsgIdFullBytes(msgIdFullBytes);
        param.setData(data);
        param.setMid(mid);
        param.setCid(cid);
        param.setFromIId(IId);
        param.setToIId(TIId);
        long reqId = asyncRevokeRequest(param);
        onReqSend(mid, cid, reqId, param, notifyBack);
        return reqId;
    }

    protected long thirdSend(int cid, int thirdMId, int thirdCId, String data, INotifyCallBack notifyBack) {
        return thirdSend(cid, thirdMId, thirdCId, null, data, notifyBack);
    }

    /**
     * The request goes out under this service's mid and the given cid, but the callback's funcId
     * is built from thirdMId and thirdCId, so a send error is reported under the third function.
     */
    protected long thirdSend(int cid, int thirdMId, int thirdCId, Object transmitParam, String data, INotifyCallBack notifyBack) {
        ReqParam reqParam = createThirdReqParam(getServiceId(), cid, thirdMId, thirdCId, transmitParam, data);
        long reqId = asyncRequest(reqParam);
        onReqSend(thirdMId, thirdCId, reqId, reqParam, notifyBack);
        return reqId;
    }

    protected long commonSend(int cid, int IId, int TIId, String data, Object data0, INotifyCallBack notifyBack) {
        return commonSend(getServiceId(), cid, IId, TIId, data, data0, notifyBack);
    }

    protected long commonSend(int cid, String data, Object data0, INotifyCallBack notifyBack) {
        return commonSend(getServiceId(), cid, 0, 0, data, data0, notifyBack);
    }

    /**
     * Unlike the overloads without data0, this stores data0 rather than the ReqParam as the
     * parameter for reqId.
     */
    protected long commonSend(int mid, int cid, int IId, int TIId, String data, Object data0, INotifyCallBack notifyBack) {
        long reqId = asyncRequest(createReqParam(mid, cid, IId, TIId, data));
        onReqSend(mid, cid, reqId, data0, notifyBack);
        return reqId;
    }

    protected long commonSend(int mid, int cid, String data, Object data0, INotifyCallBack notifyBack) {
        return commonSend(mid, cid, 0, 0, data, data0, notifyBack);
    }

    protected long asyncRequest(ReqParam reqParam) {
        return SdkProtocol.getInstance().asyncRequest(reqParam);
    }

    protected long asyncRevokeRequest(ReqParam reqParam) {
        return SdkProtocol.getInstance().asyncRevokeRequest(reqParam);
    }


    /**
     * 回调上层（转到UI线程进行回调）
     */
    protected void callbackUICustom(int funcId, int errorCode, INotifyCallBack notifyBack, Object data) {
        if (notifyBack != null) {
            runOnUIThread(notifyBack, new UIData(funcId, errorCode, data));
        }
    }

    /**
     * 回调上层（转到UI线程进行回调）
     *
     * @param funcId
     * @param errorCode
     * @param notifyBack
     */
    protected void callbackUICustom(int funcId, int errorCode, INotifyCallBack notifyBack) {
        callbackUICustom(funcId, errorCode, notifyBack, null);
    }

    /**
     * The funcId is derived from mid and cid with UIData.createDefaultFuncId, and a null callback
     * is skipped before any UIData is built.
     */
    protected void callbackUIImmediately(int mid, int cid, int errorCode, INotifyCallBack notifyBack, Object data) {
        if (notifyBack != null) {
            int funcId = UIData.createDefaultFuncId(mid, cid);
            runOnUIThread(notifyBack, new UIData(funcId, errorCode, data));
        }
    }

    /**
     * 回调上层（转到UI线程进行回调）
     *
     * @param errorCode
     */
    protected void callbackUIImmediately(int cid, int errorCode, INotifyCallBack notifyBack, Object data) {
        callbackUIImmediately(getServiceId(), cid, errorCode, notifyBack, data);
    }

    protected void callbackUIImmediately(int cid, int errorCode, INotifyCallBack notifyBack) {
        callbackUIImmediately(getServiceId(), cid, errorCode, notifyBack, null);
    }

    /**
     * Posting defers the callback to the main thread's queue; a null callback is dropped before
     * anything is posted.
     */
    private void runOnUIThread(INotifyCallBack notifyBack, UIData uiData) {
        if (notifyBack == null) {
            return;
        }
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                YLog.d("notifyCallBack() funcId:0x" + Integer.toHexString(uiData.getFuncId())
                        + " mid:0x" + Integer.toHexString(uiData.getMid())
                        + " cid:0x" + Integer.toHexString(uiData.getCid()) + " errorCode:" + uiData.getErrorCode()
                        + " data:" + (uiData.getData() != null ? uiData.getData().getClass() : "null"));
                notifyBack.notifyCallBack(uiData);
            }
        });
    }

    protected void runOnUIThreadObj(INotifyCallBack notifyBack, Object obj) {
        if (notifyBack == null) {
            return;
        }
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyBack.notifyCallBack(obj);
            }
        });
    }


    /**
     * 注册UI回调
     *
     * @param notifyId
     * @param notifier
     */
    public void registNotifier(int notifyId, INotifyCallBack notifier) {
        // Get-then-put on the share's map creates the list on first use; the contains check keeps
        // one callback from being added twice under an id, so notifyUI calls it once per event.
        Vector<INotifyCallBack> notifiers = getServiceShare().getNotifiers().get(notifyId);
        if (notifiers == null) {
            notifiers = new Vector<INotifyCallBack>();
            getServiceShare().getNotifiers().put(notifyId, notifiers);
        }
        if (!notifiers.contains(notifier)) {
            notifiers.add(notifier);
        }
    }

    /**
     * Sync notifiers sit in a separate map with ArrayList values, apart from the lists that
     * notifyUI reads.
     */
    public void registSyncNotifier(int notifyId, INotifyCallBack notifier) {
        List<INotifyCallBack> notifiers = getServiceShare().getSyncNotifiers().get(notifyId);
        if (notifiers == null) {
            notifiers = new ArrayList<>();
            getServiceShare().getSyncNotifiers().put(notifyId, notifiers);
        }
        if (!notifiers.contains(notifier)) {
            notifiers.add(notifier);
        }
    }


    public void registNotifiers(INotifyCallBack notifier, int... notifyIds) {
        for (int i = 0; i < notifyIds.length; i++) {
            registNotifier(notifyIds[i], notifier);
        }
    }


    /**
     * Sticky lists are keyed by funcId in their own map, separate from the lists notifyUI reads.
     */
    public void registStickyNotifier(int funcId, INotifyCallBack notifier) {

        List<INotifyCallBack> notifiers = getServiceShare().getStickyNotifiers().get(funcId);
        if (notifiers == null) {
            notifiers = new ArrayList<INotifyCallBack>();
            getServiceShare().getStickyNotifiers().put(funcId, notifiers);
        }
        if (!notifiers.contains(notifier)) {
            notifiers.add(notifier);
        }

    }


    public void unregistStickyNotifier(int funcId, INotifyCallBack notifier) {

        List<INotifyCallBack> notifiers = getServiceShare().getStickyNotifiers().get(funcId);
        if (notifiers == null) {
            return;
        }
        notifiers.remove(notifier);
    }

    /**
     * 注册连接状态的Observer
     *
     * @param observer
     */
    public void registConnectObserver(StatusObserver observer) {
        getServiceShare().addConnectObserver(observer);
    }

    /**
     * 注销连接状态的Observer
     *
     * @param observer
     */
    public void unRegistConnectObserver(StatusObserver observer) {
        getServiceShare().removeConnectObserver(observer);
    }

    public void registDataSyncObserver(StatusObserver observer) {
        getServiceShare().addDataSyncObserver(observer);
    }

    public void unRegistDataSyncObserver(StatusObserver observer) {
        getServiceShare().removeDataSyncObserver(observer);
    }

    /**
     * 注销UI回调
     *
     * @param notifyId
     * @param notifier
     */
    public synchronized void unRegistNotifier(int notifyId, INotifyCallBack notifier) {
        Vector<INotifyCallBack> notifiers = getServiceShare().getNotifiers().get(notifyId);
        if (notifiers == null) {
            return;
        }

        notifiers.remove(notifier);
    }

    public synchronized void unregistSyncNotifier(int notifyId, INotifyCallBack notifier) {
        List<INotifyCallBack> notifiers = getServiceShare().getSyncNotifiers().get(notifyId);
        if (notifiers == null) {
            return;
        }

        notifiers.remove(notifier);
    }

    /**
     * Removes the callback from each listed id; an id with no list is skipped.
     */
    public synchronized void unRegistNotifiers(INotifyCallBack notifier, int... notifyIds) {
        for (int i = 0; i < notifyIds.length; i++) {
            unRegistNotifier(notifyIds[i], notifier);
        }
    }

    /**
     * 通知UI
     *
     * @param notifyId
     */
    public void notifyUI(int notifyId) {
        notifyUI(notifyId, null);
    }

    /**
     * Loops over a copy from getNotifies, so changes to the registered list while the loop runs do
     * not disturb it; each callback gets its own UIData holding the same notifyId and data.
     */
    public synchronized void notifyUI(int notifyId, Object data) {
        Vector<INotifyCallBack> notifiers = getNotifies(notifyId);
        if (notifiers == null) return;
        INotifyCallBack notifyCallBack;
        for (Enumeration<INotifyCallBack> enumeration = notifiers
                .elements(); enumeration.hasMoreElements(); ) {
            notifyCallBack = enumeration.nextElement();
            final UIData uiData = new UIData(notifyId, data);
            YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(notifyId) + " size:" + notifiers.size());
            runOnUIThread(notifyCallBack, uiData);
        }

    }

    /**
     * Returns a shallow clone of the Vector, or null when nothing is registered for notifyId.
     */
    @SuppressWarnings("unchecked")
    private Vector<INotifyCallBack> getNotifies(int notifyId) {
        Vector<INotifyCallBack> notifiers = getServiceShare().getNotifiers().get(notifyId);
        if (notifiers != null) {
            return (Vector<INotifyCallBack>) notifiers.clone();
        }
        return null;
    }

    /**
     * Delivers the same way as notifyUI, but passes data itself to each callback instead of
     * wrapping it in a UIData.
     */
    public synchronized void notifyUIObj(int notifyId, Object data) {
        Vector<INotifyCallBack> notifiers = getNotifies(notifyId);
        if (notifiers == null) return;
        INotifyCallBack notifyCallBack;
        for (Enumeration<INotifyCallBack> enumeration = notifiers
                .elements(); enumeration.hasMoreElements(); ) {
            notifyCallBack = enumeration.nextElement();
            YLog.dAsync("notifyUI notifyId:" + Integer.toHexString(notifyId) + " size:" + notifiers.size());
            runOnUIThreadObj(notifyCallBack, data);
        }
    }

    /**
     * 清除回调
     *
     * @param reqId
     */
    public void removeReq(long reqId) {
        // Ids of 0 or less are ignored; otherwise the callback and the stored parameter for reqId
        // are both dropped.
        if (reqId > 0) {
            getServiceShare().removeCallBack(reqId);
            getServiceShare().removeParam(reqId);
        }
    }

    /**
     * 清除所有请求
     */
    public void removeAllReq() {
        getServiceShare().clearCallBacks();
        getServiceShare().clearParams();
    }

    /**
     * 清除所有回调
     */
    public void clearCallbacks() {
        // Unlike removeAllReq, this keeps the stored parameters.
        getServiceShare().clearCallBacks();
    }
}
