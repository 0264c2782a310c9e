/*
 * Decodes Speex-encoded voice files, where each frame is a length byte followed by that many
 * encoded bytes and frames are counted and skipped at 39 bytes each. startPlay streams decoded
 * 16-bit mono PCM at 8000 Hz to an AudioTrack on a worker thread, reporting progress and volume.
 * startDecode collects the PCM in memory for an OnDecodeCompleteListener, and startDecodeToFile
 * writes it beside the source file. All routes share curFrame, totalFrame and one Speex decoder,
 * which each worker closes and clears when it finishes. stopPlay releases the track under a lock,
 * and the play loop exits on its next check.
 */
package com.dravivan.commonlibs.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.speex.Speex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Player {
    /**
     * Sample rate in Hz for the AudioTrack.
     */
    private static final int REC_SIZE = 8000;
    private AudioTrack track;
    private String fileName;
    /**
     * Starts at the constructor's startFrame and rises by one per decoded frame; the worker
     * threads share it.
     */
    private int curFrame;
    /**
     * Estimated from file size: a 3900-byte file gives 3900 / 39 = 100 frames.
     */
    private int totalFrame;
    private Speex speex;
    private int frameSize;
    /**
     * A zero-length array used only as the monitor guarding track between stopPlay and isPlaying.
     */
    private byte[] lock = new byte[0];
    private PlayerCallback callback;
    private OnDecodeCompleteListener decodeCompleteListener;
    private PlayVolumeCallBack mPlayVolumeCallBack;

    /**
     * Opens the decoder here; its frame size sets how many samples each decode must return to
     * count as a full frame.
     */
    public Player(int startFrame) {
        this.curFrame = startFrame;
        speex = new Speex();
        speex.open(8);
        frameSize = speex.getFrameSize();
    }

    public void setProgressCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * The buffer size is the minimum the platform reports for 8000 Hz mono 16-bit output in
     * streaming mode.
     */
    private void initAudioTrack() {
        int size = AudioTrack.getMinBufferSize(REC_SIZE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, REC_SIZE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                size, AudioTrack.MODE_STREAM);
    }

    /**
     * The track is put into the playing state before the thread starts, so isPlaying is already
     * true on the loop's first check.
     */
    public void startPlay(File file) {
        fileName = file.getName();
        initAudioTrack();
        if (track == null) {
            return;
        }
        track.play();
        DecodeThread t = new DecodeThread();
        try {
            t.fis = new FileInputStream(file);
            // For a freshly opened file stream this is the remaining byte count, i.e. the file
            // size.
            int count = t.fis.available();
            totalFrame = count / 39;
        } catch (Exception e) {
            YLog.e(e);
            return;
        }
        t.start();
    }

    /**
     * Releasing and clearing the track under the lock makes isPlaying false, so the decode loop
     * stops before its next frame; zero volume is posted to the main thread.
     */
    public void stopPlay() {
        synchronized (lock) {
            if (track != null) {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayVolumeCallBack != null) {
                            mPlayVolumeCallBack.onVolumeChange(0, 0);
                        }
                    }
                });
                track.release();
                track = null;
            }
        }
    }

    private boolean isPlaying() {
        synchronized (lock) {
            return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        }
    }

    private class DecodeThread extends Thread {

        FileInputStream fis = null;

        @Override
        public void run() {
            // Cleanup always follows decoding on this thread, closing the file and the shared
            // decoder.
            doPlay();
            release();
        }

        private void release() {
            closeFile();
            closeSpeex();
        }

        private void closeSpeex() {
            if (speex != null) {
                speex.close();
            }
            speex = null;
        }

        private void closeFile() {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fis = null;
            }
        }

        /**
         * Skips curFrame × 39 bytes to resume at the start frame (frame 10 skips 390 bytes). Each
         * pass reads a length byte, stops at end of file or on a short read, decodes, and writes
         * only full frames to the track.
         */
        private void doPlay() {
            int temp;
            try {
                fis.skip(curFrame * 39);
                while (isPlaying() && (-1 != (temp = fis.read()))) {
                    byte[] buf = new byte[temp];
                    int count = fis.read(buf);
                    if (temp != count) {
                        break;
                    }
                    short[] rawdata = new short[frameSize];
                    int size = speex.decode(buf, rawdata, buf.length);
                    if (size == frameSize) {
                        // The encoded byte count, not the sample count, is the divisor for the
                        // volume.
                        final double volume = getVolume(rawdata, count);
                        if (mPlayVolumeCallBack != null) {
                            HandlerUtil.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // curFrame is read when the runnable runs on the main thread,
                                    // so the fraction may already reflect later frames.
                                    mPlayVolumeCallBack.onVolumeChange(volume, (float) curFrame / totalFrame);
                                }
                            });
                        }
                        try {
                            // Any exception from the write, including a null pointer once stopPlay
                            // has cleared track, ends playback.
                            track.write(rawdata, 0, size);
                            curFrame++;
                            if (callback != null) {
                                callback.onProgressCallback(curFrame, totalFrame);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Decodes without a track, so the loop is bounded by totalFrame and end of file instead of the
     * playing state.
     */
    public void startDecode(File file) {
        DecodeToStreamThread t = new DecodeToStreamThread();
        try {
            t.fis = new FileInputStream(file);
            t.bos = new ByteArrayOutputStream();
            int count = t.fis.available();
            totalFrame = count / 39;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        t.start();
    }


    private class DecodeToStreamThread extends Thread {

        FileInputStream fis = null;
        ByteArrayOutputStream bos;

        @Override
        public void run() {
            doDecode();
            release();
        }

        private void release() {
            closeFile();
            closeSpeex();
        }

        private void closeSpeex() {
            if (speex != null) {
                speex.close();
            }
            speex = null;
        }

        private void closeFile() {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fis = null;
            }
        }

        /**
         * Uses the same framing as doPlay. The listener receives all PCM gathered so far when the
         * loop ends at totalFrame, end of file or a short read, but is not called after an
         * IOException.
         */
        private void doDecode() {
            int temp;
            try {
                fis.skip(curFrame * 39);
                while (totalFrame > curFrame && (-1 != (temp = fis.read()))) {
                    byte[] buf = new byte[temp];
                    fis.available();
                    if (temp != fis.read(buf)) {
                        break;
                    }
                    short[] rawdata = new short[frameSize];
                    int size = speex.decode(buf, rawdata, buf.length);
                    if (size == frameSize) {
                        // Each full frame of shorts becomes bytes before it is appended to the
                        // in-memory buffer.
                        byte[] data = new BytesTransUtils().Shorts2Bytes(rawdata);
                        bos.write(data, 0, data.length);
                        curFrame++;
                    }
                }
                if (decodeCompleteListener != null) {
                    decodeCompleteListener.onDecodeComplete(bos.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void startDecodeToFile(File file) {
        DecodeToFileThread t = new DecodeToFileThread();
        try {
            t.fis = new FileInputStream(file);
            // The PCM goes to a file beside the voice file, named after it with ".pcm" added.
            t.fos = new FileOutputStream(file.getPath() + ".pcm");
            int count = t.fis.available();
            totalFrame = count / 39;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        t.start();
    }


    /**
     * Writes the decoded PCM to the file stream set up by startDecodeToFile; no callback marks
     * completion.
     */
    private class DecodeToFileThread extends Thread {
        FileInputStream fis = null;
        FileOutputStream fos;

        @Override
        public void run() {
            doDecode();
            release();
        }

        private void release() {
            closeFile();
            closeSpeex();
        }

        private void closeSpeex() {
            if (speex != null) {
                speex.close();
            }
            speex = null;
        }

        /**
         * Closes both streams, so the .pcm file is complete only after this runs at the end of the
         * thread.
         */
        private void closeFile() {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fis = null;
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fos = null;
            }
        }

        private void doDecode() {
            int temp;
            try {
                fis.skip(curFrame * 39);
                while (totalFrame > curFrame && (-1 != (temp = fis.read()))) {
                    byte[] buf = new byte[temp];
                    fis.available();
                    if (temp != fis.read(buf)) {
                        break;
                    }
                    short[] rawdata = new short[frameSize];
                    int size = speex.decode(buf, rawdata, buf.length);
                    if (size == frameSize) {
                        byte[] data = new BytesTransUtils().Shorts2Bytes(rawdata);
                        fos.write(data, 0, data.length);
                        curFrame++;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Receives the concatenated PCM bytes of every frame decoded in one run.
     */
    public interface OnDecodeCompleteListener {
        void onDecodeComplete(byte[] data);
    }

    public void setDecodeCompleteListener(OnDecodeCompleteListener decodeCompleteListener) {
        this.decodeCompleteListener = decodeCompleteListener;
    }

    public void setPlayVolumeCallBack(PlayVolumeCallBack mPlayVolumeCallBack) {
        this.mPlayVolumeCallBack = mPlayVolumeCallBack;
    }

    /**
     * Sums squared samples into a long, divides by rawSize and takes 10·log10. For example, four
     * samples of 100 give v = 40000; with rawSize 38 that is 10·log10(1052.6) ≈ 30.2. An all-zero
     * frame gives log10(0), which is negative infinity.
     */
    private double getVolume(short[] datas, int rawSize) {
        double volume = 0;
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < datas.length; i++) {
            v += datas[i] * datas[i];
        }
        // 平方和除以数据总长度，得到音量大小。
        volume = 10 * Math.log10(v / (double) rawSize);
        return volume;
    }
}
