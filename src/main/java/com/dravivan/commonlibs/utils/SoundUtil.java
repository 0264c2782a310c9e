/*
 * A single-instance enum holding at most one MediaPlayer. play releases any current player before
 * creating and starting a new one, and the completion listener releases it when playback ends.
 * Both methods synchronize on the one instance.
 */
package com.dravivan.commonlibs.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * @brief 提示音
 * @details 同时只放一个声音, 新的替换正在放的
 */
public enum SoundUtil {
    ins;

    private MediaPlayer mPlayer;

    public synchronized void play(Context context, int rawResId) {
        stopPlay();
        // create returns null when the resource can't be prepared; nothing plays and mPlayer stays
        // null.
        mPlayer = MediaPlayer.create(context, rawResId);
        if (mPlayer == null) {
            return;
        }
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion keeps a finished player from holding resources until the
                // next play.
                stopPlay();
            }
        });
        mPlayer.start();
    }

    public synchronized void stopPlay() {
        if (mPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states; catching it lets
                // release always run.
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
