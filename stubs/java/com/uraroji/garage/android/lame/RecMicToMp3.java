/*
 * Plain stand-in for the LAME microphone-to-mp3 recorder (com.uraroji.garage.android.lame): no
 * microphone or encoder here. start() creates the output file and reports "started", pause and
 * stop report their states, through the handler, with the recorder's message codes.
 */
package com.uraroji.garage.android.lame;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class RecMicToMp3 {

    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_ERROR_CREATE_FILE = 4;
    public static final int MSG_REC_PAUSE = 10;

    private final String mFilePath;
    private final int mSampleRate;
    private Handler mHandler;
    private boolean mRecording;
    private boolean mPause;

    public RecMicToMp3(String filePath, int sampleRate) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        if (mRecording) {
            return;
        }
        try {
            File file = new File(mFilePath);
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException("cannot create " + mFilePath);
            }
        } catch (IOException e) {
            send(MSG_ERROR_CREATE_FILE);
            return;
        }
        mRecording = true;
        mPause = false;
        send(MSG_REC_STARTED);
    }

    public void pause(boolean pause) {
        if (!mRecording) {
            return;
        }
        mPause = pause;
        if (pause) {
            send(MSG_REC_PAUSE);
        }
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mPause = false;
        send(MSG_REC_STOPPED);
    }

    public boolean isRecording() {
        return mRecording;
    }

    public boolean isPause() {
        return mPause;
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
