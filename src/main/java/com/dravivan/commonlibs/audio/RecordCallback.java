/*
 * Receives the recording's result once it stops or is cancelled.
 */
package com.dravivan.commonlibs.audio;

/**
 * 录音结束: 文件名和时长(秒), 取消时时长为-1
 */
public interface RecordCallback {
    void handleRecordEnd(String fileName, long duration);
}
