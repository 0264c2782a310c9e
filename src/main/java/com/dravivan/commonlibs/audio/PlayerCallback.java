/*
 * A player reports progress as a frame count against a total.
 */
package com.dravivan.commonlibs.audio;

/**
 * 播放进度: 已放帧数和总帧数
 */
public interface PlayerCallback {
    void onProgressCallback(int value, int total);
}
