/*
 * Captures mono 16-bit PCM at 44100 Hz from the camcorder source and feeds it to the native audio
 * encoder on a background thread. startRecording clears the pause flag and, when no recorder
 * exists, builds the AudioRecord and starts the thread. The thread reads and encodes while
 * isRecording is true, and skips reads while isPausing is set. stopRecording clears isRecording,
 * then waits on this object's monitor until the thread has stopped and released the recorder,
 * closed the encoder and called notify. Pause and resume only flip a flag that the thread polls.
 */
package com.dravivan.commonlibs.video.mp4;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.rm.mp4.RMMP4Native;

import java.io.IOException;

public class RMAudioRecoder {

    private static final String TAG = "RMAudioRecoder";

    private static final int SAMPLERATE = 44100;

    private static final int CHANNELS = 1;

    private static final int BITPERSAMPLE = 16;

    private static final int BITRATE = BITPERSAMPLE;


    private AudioRecord audioRecord = null;

    private int bufferSize;

    private RingBuffer ringBuffer;

    /**
     * Passes bufferSize, the AudioRecord minimum buffer size, as the byte count. It works only
     * after initAudioRecorder has created ringBuffer; before that ringBuffer is null.
     */
    public int getAudioData(byte[] data) {
        return ringBuffer.read(data, bufferSize);
    }

    /**
     * Written by the start and stop callers and read by the encoder thread on each loop pass,
     * hence volatile.
     */
    private volatile boolean isRecording = false;

    public void startRecording() throws IOException {
        if (isRecording) {
            return;
        }

        resumeRecording();

        // The recorder and its thread are created only once. isRecording becomes true before the
        // thread starts, so a second call sees it set and does nothing.
        if (audioRecord == null) {
            initAudioRecorder();
        }
    }

    public void stopRecording() {
        if (isRecording) {
            resumeRecording();
            // Blocks until the encoder thread has released the recorder and closed the encoder.
            synchronized (this) {
                isRecording = false; // 停止文件写入
                _wait();
            }
        }
    }

    private boolean isPausing = false;

    public void pauseRecording() {
        isPausing = true;
    }

    public void resumeRecording() {
        isPausing = false;
    }

    private long startTime = 0;

    /**
     * Wall-clock milliseconds taken when the encoder thread started. It is 0 until the first
     * start, and the same value is passed with every encoded chunk.
     */
    public long getStartTime() {
        return startTime;
    }


    /**
     * An interrupt is logged and ends the wait early, so stopRecording can return before the
     * thread has finished.
     */
    private synchronized void _wait() {
        try {
            wait();
        } catch (InterruptedException e) {
            YLog.e(e);
        }
    }

    private synchronized void _notify() {
        notify();
    }

    private void initAudioRecorder() throws IOException {

        bufferSize = AudioRecord.getMinBufferSize(SAMPLERATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                SAMPLERATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // Holds 100 minimum-size buffers.
        ringBuffer = new RingBuffer(bufferSize * 100);

        audioRecord.startRecording();

        // If the recorder did not enter the recording state, the reference is dropped and
        // IOException is thrown; isRecording stays false and no thread starts.
        int error = audioRecord.getRecordingState();

        if (error != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord = null;
            throw new IOException();
        }

        // Set before the thread starts, so stopRecording always waits on a started thread.
        isRecording = true;

        new Thread() {
            @Override
            public void run() {

                RMMP4Native.getInstance().audioEncOpen(BITRATE, CHANNELS, SAMPLERATE, BITPERSAMPLE);


                // Both buffers take the encoder's reported input size, and each read asks for that
                // many bytes.
                int maxInputBytes = RMMP4Native.getInstance().audioEncGetMaxInputBytes();

                byte[] inBuffer = new byte[maxInputBytes];
                byte[] outBuffer = new byte[maxInputBytes];

                startTime = System.currentTimeMillis();

                while (isRecording) {

                    // While paused, the loop sleeps 10 ms per pass and reads nothing.
                    if (isPausing) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            YLog.e(e);
                        }
                        continue;
                    }

                    // Only a positive byte count is encoded; zero or a negative error code skips
                    // the chunk.
                    if (audioRecord.read(inBuffer, 0, inBuffer.length) > 0) {
                        RMMP4Native.getInstance().audioEncEncode(inBuffer, startTime, outBuffer);
                    }
                }

                try {
                    audioRecord.stop();
                    audioRecord.release();
                    // Setting the field to null lets a later startRecording build a new recorder.
                    audioRecord = null;

                } catch (Exception e) {

                    YLog.e(e);
                }

                RMMP4Native.getInstance().audioEncClose();


                // Wakes the wait in stopRecording only once the encoder is closed.
                _notify();
            }
        }.start();
    }
}
