/*
 * Encodes camera preview frames to video through the native encoder. startPreview installs a
 * preview callback that hands each frame to doPreviewFrame. That method copies the frame with a
 * wall-clock timestamp into EncodeThread's synchronized queue, then sleeps to hold the frame rate.
 * EncodeThread's own thread takes frames from the head and encodes them. Start and stop are
 * serialized on lock and guarded by mRecoding. Stop ends the preview before stopping the thread,
 * so no new frames are queued, and EncodeThread.stop waits on a finished flag that run sets after
 * closing the encoder.
 */
package com.dravivan.commonlibs.video.mp4;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.rm.mp4.RMMP4Native;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RMVideoRecoder {

    private int mOrientationHint;
    private Camera mCamera;
    /**
     * Defaults apply unless setters run before startRecording; the encoder thread reads these
     * values once when it starts.
     */
    private int mFps = 15;
    private int mBitRate = 300;
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    /**
     * One Runnable is reused across recordings, and each start spawns a new Thread over it.
     */
    private EncodeThread mEncodeThread = new EncodeThread();
    private boolean mRecoding;

    private boolean isPausing = false;

    protected void setCamera(Camera mCamera) {
        this.mCamera = mCamera;
    }

    protected void setOrientationHint(int mOrientationHint) {
        this.mOrientationHint = mOrientationHint;
    }

    protected void setVideoSize(int mPreviewWidth, int mPreviewHeight) {
        this.mPreviewWidth = mPreviewWidth;
        this.mPreviewHeight = mPreviewHeight;
    }

    private SurfaceHolder mSurfaceHolder;
    public void setPreviewDisplay(SurfaceHolder mSurfaceHolder){
        this.mSurfaceHolder = mSurfaceHolder;
    }

    protected void setVideoFrameRate(int fps) {
        this.mFps = fps;
    }

    protected void setVideoEncodingBitRate(int bitRate) {
        this.mBitRate = bitRate;
    }

    private class Item {
        public byte[] data;
        public long timestamp;
    }

    private class EncodeThread implements Runnable {
        private boolean running = false;
        private boolean finished = false;
        private List<Item> datas = Collections
                .synchronizedList(new LinkedList<Item>());

        public void start() {
            running = true;
            finished = false;
            new Thread(this).start();
        }

        /**
         * Waits until run has closed the encoder, then drops any frames still queued.
         */
        public void stop() {
            if (running) {
                running = false;
                _wait();
            }

            datas.clear();
        }

        /**
         * Because it loops on finished, which is set under the same monitor, a notify sent before
         * the wait or a spurious wakeup cannot leave stop blocked or let it return early. An
         * interrupt is logged and the method returns.
         */
        private synchronized void _wait() {
            try {
                while (!finished) {
                    wait();
                }
            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }

        private synchronized void _notify() {
            finished = true;
            notify();
        }

        public void AddBuffer(byte[] data, long timestamp) {
            // Frames that arrive while not running are dropped.
            if (running) {
                Item i = new Item();
                // Stores a copy, since the camera's array is handed back to the camera straight
                // after the callback and a later frame would overwrite it.
                i.data = data.clone();
                i.timestamp = timestamp;
                datas.add(i);
            }
        }

        /**
         * Returns the oldest frame, or null when the queue is empty.
         */
        public Item GetBuffer() {
            if (datas.size() > 0) {
                return datas.remove(0);
            }

            return null;
        }

        @Override
        public void run() {

            // Sized width times height: 307200 bytes at 640x480.
            byte[] outBuffer = new byte[mPreviewWidth * mPreviewHeight];

            RMMP4Native.getInstance().VideoEncOpen(0, mFps, mPreviewWidth, mPreviewHeight, mBitRate);

            while (running) {
                Item item = GetBuffer();

                if (item != null) {
                    RMMP4Native.getInstance().VideoEncEncode(item.data, item.timestamp, outBuffer, mOrientationHint);

                    // Set after the first encode call, whatever that call returns; only
                    // startRecording resets it.
                    isVideoRecordSuccess = true;
                } else {
                    // An empty queue costs a 1 ms sleep before the next poll.
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            RMMP4Native.getInstance().VideoEncClose();

            _notify();
        }
    }

    protected void startRecording() throws IOException {

        synchronized (lock){
            if(mRecoding) return ;

            isVideoRecordSuccess = false;

            resumeRecording();
            // If startPreview throws, mRecoding stays false and no encoder thread starts.
            startPreview();
            mEncodeThread.start();
            mRecoding = true;
        }



    }

    protected void pauseRecording() {
        isPausing = true;
    }

    protected void resumeRecording() {
        isPausing = false;
    }

    private byte[] lock = new byte[0];

    protected void stopRecording() {
        synchronized (lock) {
            if(!mRecoding) return ;
            // The preview stops first, so the callback stops queuing frames before the thread is
            // stopped.
            stopPreview();
            mEncodeThread.stop();
            mRecoding = false;
        }
    }

    private void stopPreview(){
        if(mCamera != null){
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
        }
    }
    private void startPreview() throws IOException{
        if(mCamera != null){
            // Any running preview is stopped so the callback and buffer are in place before the
            // preview restarts. With no camera set, nothing is captured.
            mCamera.stopPreview();
            // NV21 frame: width * height * 3 / 2 bytes
            final byte[] pData = new byte[mPreviewWidth * 3 * mPreviewHeight / 2];
            // Only one buffer is registered, so the camera delivers no further frame until
            // onPreviewFrame re-adds it after processing.
            mCamera.addCallbackBuffer(pData);
            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    doPreviewFrame(data,camera);
                    mCamera.addCallbackBuffer(pData);
                }
            });
            mCamera.startPreview();
        }

    }

    private void doPreviewFrame(byte[] data,Camera camera){
        // Paused frames are dropped after a 20 ms sleep.
        if (isPausing) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                YLog.e(e);
            }
            return;
        }

        long time = System.currentTimeMillis();

        mEncodeThread.AddBuffer(data, time);

        long t = System.currentTimeMillis() - time;

        // Sleeps out the rest of the frame interval while the buffer is still held, which paces
        // the camera. At 15 fps, 1000/15 is 66 ms, so if queuing took 2 ms it sleeps 64. mFps must
        // be nonzero.
        if (t < 1000 / mFps) {
            try {
                Thread.sleep(1000 / mFps - t);
            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }
    }

    /**
     * Written by the encoder thread and read by RMMP4.stop.
     */
    private boolean isVideoRecordSuccess;
    public boolean isVideoRecordSuccess() {
        return isVideoRecordSuccess;
    }

}
