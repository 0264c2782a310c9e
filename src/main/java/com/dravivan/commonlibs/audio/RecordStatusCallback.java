/*
 * Adds a veto before recording to the end-of-recording callback.
 */
package com.dravivan.commonlibs.audio;

/**
 * 录音回调, 另可在开始前否决: onRecordStart 返回false则不录
 */
public interface RecordStatusCallback extends RecordCallback {
    boolean onRecordStart();
}
