/*
 * Contract for a module's packet handler. dataProcess receives one packet's header fields, error
 * code and payload bytes, and notifyStatus receives a status change.
 */
package com.dravivan.sdklib.yueyunsdk.common;

/**
 * 一个模块的协议数据处理：收到的包和协议状态变化由模块线程交给它。
 */
public interface TaskProcess {
    void dataProcess(int mid, int cid, int fiid, int tiid, long msgID, byte[] msgIdFullBytes, long timestamp,
                     int errcode, int len, byte[] data);

    void notifyStatus(int status);
}
