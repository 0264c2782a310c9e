/*
 * Captures 8 kHz mono 16-bit microphone audio with AudioRecord and writes it to a file as
 * Speex-encoded frames, each preceded by a one-byte length. startRecord builds the AudioRecord and
 * starts it. Only if it then reports that it is recording does startRecord open the file and
 * launch an EncodeThread. That thread reads blocks while isRecording holds, samples the volume for
 * the callback, and encodes each block frame by frame. stopRecord releases the AudioRecord under
 * the lock, which ends the loop, and the thread then closes the file and the shared Speex
 * instance.
 */
package com.dravivan.commonlibs.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.speex.Speex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Recorder {
    private static final int REC_SIZE = 8000;
    private int recSize = 0;
    private int frameSize = 0;
    private int readSize = 0;
    private AudioRecord recorder;
    /**
     * Zero-length array used only as a monitor, guarding recorder between stopRecord and
     * isRecording, which run on both the caller's thread and EncodeThread.
     */
    private byte[] lock = new byte[0];
    private Speex speex;

    private RecordVolumeCallBack mRecordVolumeCallBack;
    /**
     * Volume is reported once every 5 full reads.
     */
    private int VolumeCountMax = 5;
    private int volumeCount = 0;

    public Recorder() {
        speex = new Speex();
        // EncodeThread closes it and sets it to null when recording ends; startRecord opens a new
        // one for the next recording.
        speex.open(8);
        frameSize = speex.getFrameSize();
    }

    @SuppressLint("MissingPermission")
    public boolean startRecord(File file) {
        // The previous recording's EncodeThread closes and nulls speex, so it is reopened here;
        // frameSize keeps the value read in the constructor.
        if (speex == null) {
            speex = new Speex();
            speex.open(8);
        }
        initRecorder();
        if (recorder == null) {
            return false;
        }
        try {
            recorder.startRecording();
        } catch (IllegalStateException ex) {
            YLog.e(ex);
            return false;
        }
        // The state is checked because startRecording can return without throwing while the state
        // is not RECORDSTATE_RECORDING; the file and thread are then never created.
        return isRecording() ? startRecThread(file) : false;
    }

    private void initRecorder() {
        // Minimum buffer size in bytes, not samples.
        recSize = AudioRecord.getMinBufferSize(REC_SIZE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, REC_SIZE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, recSize);
        // readSize counts 16-bit samples, so recSize / 2 turns the byte buffer into samples and
        // one read never asks for more than the buffer holds; if getFrameSize returned 160,
        // readSize is 960 unless the buffer is under 1920 bytes.
        readSize = frameSize * 6;
        if (readSize > recSize / 2) {
            readSize = recSize / 2;
        }
        // Reset so the first full read of each recording reports a volume.
        volumeCount = 0;
    }

    public void stopRecord() {
        synchronized (lock) {
            if (null != recorder && isRecording()) {
                // Whether or not it was released, the reference is nulled below, which makes
                // isRecording false and ends the EncodeThread loop.
                recorder.release();
            }
            recorder = null;
        }
    }

    private boolean startRecThread(File file) {
        EncodeThread encodeThread = new EncodeThread();
        try {
            encodeThread.fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            YLog.e(e);
            encodeThread.fos = null;
            // The AudioRecord was already started, so it is stopped here rather than left running
            // with no thread reading it.
            stopRecord();
            return false;
        }
        encodeThread.start();
        return true;
    }

    public interface RecordVolumeCallBack {
        public void onVolumeChange(double volume);
    }

    public void setRecordVolumeCallBack(RecordVolumeCallBack recordVolumeCallBack) {
        this.mRecordVolumeCallBack = recordVolumeCallBack;
    }

    public boolean isRecording() {
        synchronized (lock) {
            return recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        }
    }

    private double getVolume(short[] buf, int readSize) {
        // 根据分贝公式(分贝=20lg(振幅1 / 振幅2))
        long v = 0;
        for (int i = 0; i < buf.length; i++) {
            // Each square fits in an int (at most 32768 squared, 1,073,741,824), and the sum
            // accumulates in a long.
            v += buf[i] * buf[i];
        }
        // 10 * log10 of the mean square equals 20 * log10 of the RMS amplitude; if every sample is
        // ±1000 the mean square is 1,000,000 and the result is 60, while all-zero samples give
        // log10(0), negative infinity.
        double volume = Math.log10(v / (double) readSize) * 10;
        return volume;
    }

    private class EncodeThread extends Thread {
        FileOutputStream fos = null;

        @Override
        public void run() {
            while (isRecording()) {
                doRecord();
            }
            release();
        }

        private void release() {
            closeFile();
            closeSpeex();
        }

        private void closeSpeex() {
            if (speex != null) {
                speex.close();
                speex = null;
            }
        }

        private void doRecord() {
            // A fresh buffer is allocated for every read.
            short[] buf = new short[readSize];
            int readLen = 0;
            try {
                // stopRecord can null recorder between the isRecording check and this read; the
                // NullPointerException is caught, and the loop then sees recording has stopped and
                // exits.
                readLen = recorder.read(buf, 0, buf.length);
            } catch (NullPointerException e) {
                YLog.e(e);
                return;
            }
            // A short read or an error code from read fails this test, so the whole block is
            // skipped.
            if (readLen == buf.length) {

                // Post-increment reports on reads 0, 5, 10 and so on; the callback runs on this
                // thread, not the UI thread.
                if ((volumeCount++ % VolumeCountMax) == 0) {
                    double volume = getVolume(buf, readLen);
                    if (mRecordVolumeCallBack != null) {
                        mRecordVolumeCallBack.onVolumeChange(volume);
                    }
                }

                short[] tmp = new short[frameSize];
                // Only whole frames are encoded: readSize / frameSize frames, and samples past the
                // last whole frame are not written.
                for (int k = 0; k < readSize / frameSize; k++) {
                    System.arraycopy(buf, k * frameSize, tmp, 0, frameSize);
                    byte[] outcode = new byte[38];
                    int encodeLen = speex.encode(tmp, outcode);
                    writeFile(outcode, encodeLen);
                }
            }
        }

        private void writeFile(byte[] outcode, int encodeLen) {
            if (encodeLen > 0 && fos != null) {
                try {
                    // write(int) writes only the low 8 bits, so each frame record is one length
                    // byte followed by encodeLen bytes from the 38-byte buffer.
                    fos.write(encodeLen);// 先写入本帧编码长度
                    fos.write(outcode, 0, encodeLen);
                } catch (IOException e) {
                    YLog.e(e);

                }
            }
        }

        private void closeFile() {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    YLog.e(e);
                }
                fos = null;
            }
        }
    }
}
