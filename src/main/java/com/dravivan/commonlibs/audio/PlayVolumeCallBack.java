/*
 * A player pushes each volume reading together with playback progress.
 */
package com.dravivan.commonlibs.audio;

/**
 * 播放中的音量和进度(0到1)
 */
public interface PlayVolumeCallBack {
    void onVolumeChange(double volume, float progress);
}
