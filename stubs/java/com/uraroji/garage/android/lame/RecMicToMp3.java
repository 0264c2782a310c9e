/*
 * Plain stand-in for the LAME microphone-to-mp3 recorder (com.uraroji.garage.android.lame): no
 * mp3 encoder here. start() creates the output file and records from the microphone
 * (android.media.AudioRecord, 16-bit mono at the given rate), writing the samples it reads to the
 * file as they are (16-bit little-endian PCM, not mp3) while not paused; it reports started, paused
 * and stopped through the handler, with the recorder's message codes.
 */
package com.uraroji.garage.android.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecMicToMp3 {

    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    /** The file cannot be made or the microphone does not start: the recording does not start. */
    public static final int MSG_ERROR_CREATE_FILE = 4;
    public static final int MSG_REC_PAUSE = 10;

    private final String mFilePath;
    private final int mSampleRate;
    private Handler mHandler;
    private volatile boolean mRecording;
    private volatile boolean mPause;
    private Thread mThread;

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
        final OutputStream out;
        try {
            out = new FileOutputStream(mFilePath);
        } catch (IOException e) {
            send(MSG_ERROR_CREATE_FILE);
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2) * 2);
        record.startRecording();
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            close(out);
            send(MSG_ERROR_CREATE_FILE);
            return;
        }
        mRecording = true;
        mPause = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[Math.max(mSampleRate / 10, 1)];
                byte[] bytes = new byte[samples.length * 2];
                try {
                    while (mRecording) {
                        int n = record.read(samples, 0, samples.length);
                        if (n > 0 && !mPause) {
                            for (int i = 0; i < n; i++) {
                                bytes[2 * i] = (byte) samples[i];
                                bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                            }
                            out.write(bytes, 0, 2 * n);
                        }
                    }
                } catch (IOException e) {
                    // A failed write ends the recording without any message. A later stop() then
                    // returns at once, so "stopped" is never reported for this recording. The LAME
                    // recorder instead reports a write error through the handler.
                    mRecording = false;
                } finally {
                    record.stop();
                    record.release();
                    close(out);
                }
            }
        }, "RecMicToMp3");
        mThread.start();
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

    /** Stops recording; the file is complete when "stopped" is reported. */
    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mPause = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        send(MSG_REC_STOPPED);
    }

    public boolean isRecording() {
        return mRecording;
    }

    public boolean isPause() {
        return mPause;
    }

    private static void close(OutputStream out) {
        try {
            out.close();
        } catch (IOException ignored) {
            // nothing more to write
        }
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
