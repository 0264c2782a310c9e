/*
 * Turns each incoming protocol message into a call on a subclass. dataProcess first copies the
 * message fields into the single sharedRspParam object and then calls taskProcess, which reads
 * them from there, so that order must hold and each message overwrites the last. notifyStatus
 * routes connection and sync status codes to the BaseServiceProcess returned by getServiceProcess.
 */
package com.dravivan.sdklib.yueyunsdk.common.service;

import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.constant.RMLibConst;
import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseProcess implements TaskProcess {

    protected AtomicInteger instanceCount = new AtomicInteger(0);

    /**
     * One instance is reused for every message, so anything read from it after a later dataProcess
     * call shows the later message's values.
     */
    protected final RspParam sharedRspParam = new RspParam();

    protected abstract void taskProcess();

    protected void setSharedRspParam(int mid, int cid, int fiid,
                                     int tiid, long msgID, byte[] msgIdFullBytes, long timestamp, int errcode, int len,
                                     byte[] data) {
        // mid and cid are narrowed to byte, so values above 127 wrap, e.g. 200 is stored as -56.
        sharedRspParam.setMid((byte)mid);
        sharedRspParam.setCid((byte)cid);
        sharedRspParam.setErrcode(errcode);
        sharedRspParam.setMsgId(msgID);
        sharedRspParam.setMsgIdFullBytes(msgIdFullBytes);
        sharedRspParam.setTimestamp(timestamp);
        sharedRspParam.setFiid(fiid);
        sharedRspParam.setTiid(tiid);
        String param = null;
        // A payload is decoded into a String with the platform default charset only when len is
        // positive; with len 0 or less param stays null.
        if (len > 0) {
            param = new String(data);
            len = 0;
        }
        sharedRspParam.setParam(param);
        sharedRspParam.setLen(len);
    }

    protected abstract BaseServiceProcess getServiceProcess();

    /**
     * True for every error code except ERRCODE_PUSH, judged from the values set by the latest
     * dataProcess call.
     */
    protected boolean isRsp() {
        YLog.protocolLog("isRsp:"+(sharedRspParam.getErrcode() != ErrorCode.ERRCODE_PUSH));
        return sharedRspParam.getErrcode() != ErrorCode.ERRCODE_PUSH;
    }

    @Override
    public void dataProcess(int mid, int cid, int fiid, int tiid, long msgID, byte[] msgIdFullBytes, long timestamp,
                            int errcode, int len, byte[] data) {
        setSharedRspParam(mid, cid, fiid, tiid, msgID, msgIdFullBytes,
                timestamp, errcode, len, data);

        taskProcess();
    }

    @Override
    public void notifyStatus(int status) {
        YLog.protocolLog("status:"+status);

        switch (status) {
            case RMLibConst.ERRCODE_CONNECT_BROKEN:
            case RMLibConst.ERRCODE_RECONNECTING:
            case SdkDefine.STATUS_CONNECTED:
                getServiceProcess().onConnectStatusChanged(status);
                break;
            case SdkDefine.STATUS_SYNC_DATA_START:
                YLog.d("zhou","mid= syncModuleDataOrderly start :"+getClass().getSimpleName());
                // Module data is synced first; onDataSyncStatusChanged runs only after this call
                // returns on the same thread.
                getServiceProcess().syncModuleDataOrderly();
                YLog.d("zhou","mid= syncModuleDataOrderly end :"+getClass().getSimpleName());

                getServiceProcess().onDataSyncStatusChanged(status);
                break;
            case SdkDefine.STATUS_SYNC_DATA_COMPLETE:
                getServiceProcess().onDataSyncStatusChanged(status);
                break;
            // Any status not listed above, including unknown codes, triggers onStatusChanged,
            // which receives no status value.
            default:
                getServiceProcess().onStatusChanged();
                break;
        }
    }

}
