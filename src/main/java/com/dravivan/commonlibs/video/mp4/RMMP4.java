/*
 * Drives one MP4 recording by combining the video and audio recorders with the native MP4 file
 * calls. Configuration setters forward to the video recorder, except setOutputFile, which keeps
 * the path for start. start opens the file and then starts video and audio capture; stop halts
 * both recorders, muxes and closes the file. Pause and resume forward to both recorders.
 */
package com.dravivan.commonlibs.video.mp4;

import android.hardware.Camera;

import com.rm.mp4.RMMP4Native;

import java.io.IOException;

public class RMMP4 {
    private RMMP4(){}

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and JVM class initialisation creates it once even under concurrent calls.
     */
    private static class SingleToneHolder{
        final private static RMMP4 INSTANCE = new RMMP4();
    }

    public static RMMP4 getInstance(){
        return SingleToneHolder.INSTANCE;
    }

    public static final int SIZE_MP4_SMALL = 1;
    public static final int SIZE_MP4_MEDIUM = 2;

    private String mPath;

    /**
     * SIZE_MP4_SMALL gives 320x240; any other value, not only SIZE_MP4_MEDIUM, gives 640x480.
     */
    public void setMP4Size(int size){
        if(size == SIZE_MP4_SMALL){
            mRMVideoRecoder.setVideoSize(320,240);
        }else{
            mRMVideoRecoder.setVideoSize(640,480);
        }
    }

    private RMAudioRecoder mRMAudioRecoder = new RMAudioRecoder();
    private RMVideoRecoder mRMVideoRecoder = new RMVideoRecoder();

    public void setCamera(Camera camera){
        mRMVideoRecoder.setCamera(camera);
    }

    public void setOrientationHint(int mOrientation) {
        mRMVideoRecoder.setOrientationHint(mOrientation);
    }

    public void setOutputFile(String path) {
        mPath = path;
    }

    public void setVideoEncodingBitRate(int bitRate) {
        mRMVideoRecoder.setVideoEncodingBitRate(bitRate);
    }

    public void setVideoSize(int w, int h) {
        mRMVideoRecoder.setVideoSize(w, h);
    }

    public void setVideoFrameRate(int fps) {
        mRMVideoRecoder.setVideoFrameRate(fps);
    }

    public void start() throws IOException{

        isVideoRecordSuccess = false;

        // The return code of MP4Open is ignored. If the audio start throws IOException, video
        // capture is already running.
        MP4Open(mPath);
        mRMVideoRecoder.startRecording();
        mRMAudioRecoder.startRecording();
    }

    private boolean isVideoRecordSuccess;

    public void stop(){
        // The flag is sampled before stopping. Both stopRecording calls wait for their encoder
        // threads to close the encoders, so muxing runs after encoding ends.
        isVideoRecordSuccess = mRMVideoRecoder.isVideoRecordSuccess();
        mRMVideoRecoder.stopRecording();
        mRMAudioRecoder.stopRecording();
        MP4Mudex();
        MP4Close();
    }

    public boolean isVideoRecordSuccess() {
        return isVideoRecordSuccess;
    }

    public void MP4Pause() {
        mRMVideoRecoder.pauseRecording();
        mRMAudioRecoder.pauseRecording();
    }

    public void MP4Resume() {
        mRMVideoRecoder.resumeRecording();
        mRMAudioRecoder.resumeRecording();
    }

    public void mp4Mudex() {
        MP4Mudex();
    }

    /**
     * Closes the native file without muxing.
     */
    public void release() {
        MP4Close();
    }

    public int MP4Open(String path) {
        return RMMP4Native.getInstance().mp4Open(path);
    }

    private int MP4Close() {
        return RMMP4Native.getInstance().mp4Close();
    }

    private int MP4Mudex() {
        return RMMP4Native.getInstance().mp4Muxer();
    }

    private int demuxH264FromMp4() {
        return RMMP4Native.getInstance().demuxH264FromMp4();
    }
}
