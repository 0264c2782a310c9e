/*
 * Turns transfer events from the TCP library's ProcessHandler into callbacks that carry SDK error
 * codes. setfTransParam copies the remote address, ids, path, purpose and transfer type into the
 * base handler before a transfer starts. notify queues each event on a single-thread executor, so
 * callbacks run one at a time, in arrival order, off the caller's thread. Progress events are
 * thinned to at most one callback per 800 ms. getNetwork and getPubKey override base-class hooks
 * and return the current network type and a public key.
 */
package com.dravivan.sdklib.component.filetcp;

import android.os.SystemClock;

import com.dravivan.sdklib.component.rmlib.RMLibHelper;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.real.tcpserver.info.ProcessHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FTransTaskHandler extends ProcessHandler {

    /**
     * Receives every translated event; it must be set before events arrive, because the switch
     * branches call it without a null check.
     */
    private FTransCallback fTransCallback;
    private FileTransferParam fTransParam;
    /**
     * Created on the first notify and reused afterwards; its single thread keeps callbacks in the
     * same order as the events.
     */
    private ExecutorService sigleThreadPool;
    /**
     * Uptime in milliseconds of the last progress callback that was forwarded; it is 0 until the
     * first one.
     */
    private long lastUIProgressTime;

    public FTransTaskHandler(){}

    public FileTransferParam getfTransParam() {
        return fTransParam;
    }

    /**
     * fTransParam must not be null. The transfer type becomes the base upload type, and the file
     * purpose becomes the base file type.
     */
    public void setfTransParam(FileTransferParam fTransParam) {
        this.fTransParam = fTransParam;

        this.setRemoteIp(fTransParam.getRemoteIp());
        this.setPort(fTransParam.getPort());
        this.setIid(fTransParam.getIid());
        this.setFileId(fTransParam.getFileId());
        this.setFilePath(fTransParam.getFilePath());
        this.setFileType(fTransParam.getFilePurpose());
        this.setUpLoadType(fTransParam.getTransferType());

    }

    public FTransCallback getfTransCallback() {
        return fTransCallback;
    }

    public void setfTransCallback(FTransCallback fTransCallback) {
        this.fTransCallback = fTransCallback;
    }


    @Override
    public void notify(final int errorCode, final int currentSize, final int totalSize) {
        // Built lazily on the first event. Each thread is named with a fixed prefix plus the hash
        // code of the runnable.
        if(sigleThreadPool == null){
            sigleThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable,"FTransTaskHandler_sigleThreadPool"+runnable.hashCode());
                }
            });
        }

        sigleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Progress events (code 2) are logged only when case 2 forwards them, so dropped
                // updates never reach the log.
                if(errorCode != 2) {
                    YLog.d("==> errorCode:" + errorCode + " currentSize:" + currentSize + " totalSize:" + totalSize + "\n" + fTransParam.toString(), true);
                }

                // Keeps a total of 0 from reaching callbacks: 0 becomes 1, and any other value
                // passes through unchanged.
                int _totalSize = totalSize == 0 ? 1 : totalSize;
                // Is false only when the upload type is 3; in that case case 1 never records or
                // reports a file id.
                boolean isWritable = getUpLoadType() != 3;


                switch (errorCode) {
                    case 0:
                        break;

                    case 1: //文件大小信息
                        // Reports only when the base handler's file id differs from the stored
                        // real upload id. After the id is stored, a repeat of the same id is
                        // skipped, so the callback fires once for each new id.
                        if(isWritable && !getFileId().equals(fTransParam.getRealUploadfileId())) {
                            YLog.d("notify setRealUploadfileId:" + getFileId() + " initFileId:" + fTransParam.getFileId(), true);
                            fTransParam.setRealUploadfileId(getFileId());
                            fTransCallback.fTransCallback(fTransParam, ErrorCode.GET_FILE_ID_SUCCESS, currentSize, _totalSize);
                        }
                        break;


                    case 2: //进度返回，避免过于频繁刷新UI
                        long now = SystemClock.uptimeMillis();
                        // Example: with the last callback at 1000 ms, an event at 1700 ms (a gap
                        // of 700) is dropped and one at 1801 ms is forwarded. Dropped updates are
                        // not deferred, so the next forwarded event carries the newer sizes.
                        if(now - lastUIProgressTime > 800) //800毫秒刷新一次UI
                        {
                            YLog.d("==> errorCode:" + errorCode + " currentSize:" + currentSize + " totalSize:" + totalSize + "\n" + fTransParam.toString(), true);
                            fTransCallback.fTransCallback(fTransParam, ErrorCode.FILE_TRANSMITTING, currentSize, _totalSize);
                            lastUIProgressTime = now;
                        }
                        break;

                    case 3: //成功
                        // Success is reported with the DOWNLOAD_SRC_PIC code, whatever the
                        // transfer direction.
                        fTransCallback.fTransCallback(fTransParam,ErrorCode.DOWNLOAD_SRC_PIC,currentSize,_totalSize);
                        break;

                    case 15:
                        // Passes 0 as the error code.
                        fTransCallback.fTransCallback(fTransParam,0,currentSize,_totalSize);
                        break;

                    case 16: //初始化错误
                        YLog.e("ERR_INIT_FAILD " + fTransParam.toString());

                        fTransCallback.fTransCallback(fTransParam,ErrorCode.FILE_TRANSMIT_ERROR,currentSize,_totalSize);
                        break;

                    case 17: //连接错误
                        YLog.e("ERR_CONN_FAILD " + fTransParam.toString());
                        fTransCallback.fTransCallback(fTransParam,ErrorCode.FILE_TRANSMIT_ERROR,currentSize,_totalSize);
                        break;

                    case 18: //关闭连接错误
                        YLog.e("ERR_CLOSE_FAILD " + fTransParam.toString());
                        // A failure to close is reported as CONNECT_CLOSED instead of the generic
                        // transmit error.
                        fTransCallback.fTransCallback(fTransParam,ErrorCode.CONNECT_CLOSED,currentSize,_totalSize);
                        break;

                    case 19:
                        YLog.e("ERR_SEND_TIME " + fTransParam.toString());
                        fTransCallback.fTransCallback(fTransParam,ErrorCode.FILE_TRANSMIT_ERROR,currentSize,_totalSize);
                        break;

                    case 20: //文件不存在
                        YLog.e("ERR_FILE_NOT " + fTransParam.toString());
                        fTransCallback.fTransCallback(fTransParam,ErrorCode.FILE_NOT_EXIST,currentSize,_totalSize);
                        break;

                    // Every code not listed above is logged and reported as FILE_TRANSMIT_ERROR.
                    default:
                        YLog.e("ERR_FILE_OTH " + fTransParam.toString());
                        fTransCallback.fTransCallback(fTransParam,ErrorCode.FILE_TRANSMIT_ERROR,currentSize,_totalSize);
                        break;

                }
            }
        });
    }

    @Override
    public int getNetwork() {
        // Logs the level-aware network type from NetWorkUtil and returns it unchanged.
        int netType = NetWorkUtil.getInstance().getNetTypeWithLevel();
        YLog.d(" netTypeWithLevel:"+ netType, true);
        return netType;
    }

    @Override
    public byte[] getPubKey() {
        // Takes the key from RMLibHelper and returns it as is.
        byte[] bytesKey = RMLibHelper.getPubKey();
        YLog.d("getPubKey():"+new String(bytesKey), true);
        return bytesKey;
    }
}
