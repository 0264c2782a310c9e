/*
 * Records a short video from the front or back camera while the record button is held, writes
 * MPEG-4 to the path in the "path" extra, and returns that path and the length in ms as the
 * activity result. Surface callbacks open the camera and start its preview. Touches on the record
 * button post start and stop messages to recordHandler, which also runs a 100 ms tick that fills
 * the progress bar and stops and confirms once 8000 ms have passed. Recording unlocks the camera
 * and hands it to a MediaRecorder, and stopping locks it again. Pausing releases the camera and
 * recorder, and onResume reopens them if the surface survived.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.Recorder;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频录制activity
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnTouchListener,View.OnClickListener {
    /**
     * Target recording sizes. 1280x720 is used when the opened camera lists it as a video size,
     * otherwise 640x360; the preview size is then chosen by the aspect ratio of that target.
     */
    private static final Point VIDEO_SIZE_BIG = new Point(1280,720);
    private static final Point VIDEO_SIZE_SMALL = new Point(640,360);
    /**
     * Video bit rates in bits per second for the two sizes: 2097152 for 1280x720 and 1048576 for
     * 640x360.
     */
    private int BIT_RATE_BIG = 2*1024*1024;
    private int BIT_RATE_SMALL = 1*1024*1024;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private SurfaceHolder surfaceHolder;
    private boolean isSurfaceShown;
    private MediaRecorder mediaRecorder;

    private boolean isBackCameraMode = true;//是否是后置摄像头
    
    /**
     * True between a successful MediaRecorder.start() and the later stop or release. It blocks
     * camera switching and a second start.
     */
    boolean isRecoding = false;
    private boolean isSupportBig;

    //test
    private String testLocalName;
    /**
     * File for the short audio test that startRecord runs and deletes right away.
     */
    private File testRecordFile;
    //test

    protected ImageButton ibtnOk;
    protected ImageButton ibtnSwitch;
    protected ImageButton btnRecord;
    protected TextView recoredTip;
    protected ProgressBar mProgressBar;

    /**
     * Times in ms. Each tick adds 100, a recording must exceed 1000 to be confirmed, and 8000 is
     * the cap that ends it.
     */
    protected static final int UPDATE_INTERVAL = 100;
    protected static final int MIN_RECORD_TIME = 1000;
    protected static final int MAX_RECORD_TIME = 8000;

    private static final int EVENT_RECORD_TIME = 100;
    private static final int EVENT_RECORD_START = 101;
    private static final int EVENT_RECORD_STOP = 102;

    /**
     * Elapsed recording time in ms. It is counted by ticks rather than read from the recorder, and
     * it is sent back as the result.
     */
    protected int mCurrentDuration ;

    /**
     * Both launchers open the recorder for a result, passing the output path in "path". The result
     * carries "path" and "duration".
     */
    public static void jump(BaseFragment fragment, String path, int requestCode){
        fragment.startActivityForResult(new Intent(fragment.getActivity(), VideoRecordActivity.class)
                .putExtra("path", path), requestCode);
    }

    public static void jump(Activity activity, String path, int requestCode){
        activity.startActivityForResult(new Intent(activity, VideoRecordActivity.class)
                .putExtra("path", path), requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_record);
        initView();
    }

    private void initView(){
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        recoredTip = (TextView)findViewById(R.id.txtrec);
        ibtnOk = (ImageButton) findViewById(R.id.ibtn_ok);
        ibtnOk.setOnClickListener(this);
        ibtnSwitch = (ImageButton)findViewById(R.id.ibtn_switch);
        // The switch button is shown only when the device reports more than one camera.
        if(hasMultiCameras()){
            ibtnSwitch.setVisibility(View.VISIBLE);
            ibtnSwitch.setOnClickListener(this);
        }else{
            ibtnSwitch.setVisibility(View.GONE);
        }
        SurfaceView surfaceView = (SurfaceView)findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Tapping the preview asks the camera to focus.
        surfaceView.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setIndeterminate(false);

        btnRecord = (ImageButton) findViewById(R.id.btrecord);
        btnRecord.setOnTouchListener(this);

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_ok) {
            // The time must be strictly more than 1000 ms, so at least 11 ticks must have run.
            if (mCurrentDuration > MIN_RECORD_TIME) {
                confirm();
            }else{
                ToastUtils.showMessage(R.string.video_record_too_short);
            }
        } else if (id == R.id.ibtn_back) {
            this.finish();
        } else if (id == R.id.ibtn_switch) {
            // Switching is ignored while recording, because the recorder holds the camera.
            if(!isRecoding)
                switchCamera();
        } else if (id == R.id.surface) {
            autoFocus();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.btrecord){
            if(event.getAction()==MotionEvent.ACTION_UP){
                recordHandler.sendEmptyMessage(EVENT_RECORD_STOP);

            }else if(event.getAction()==MotionEvent.ACTION_DOWN){
                recordHandler.removeMessages(EVENT_RECORD_START);
                recordHandler.removeMessages(EVENT_RECORD_STOP);
                recordHandler.sendEmptyMessage(EVENT_RECORD_START);
            }
        }

        return false;
    }

    /**
     * The Handler is created with the activity, so the start, stop and tick messages run on the UI
     * thread and can touch views.
     */
    private Handler recordHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_RECORD_TIME:
                    // The cap is checked before time is added. The tick that raises the count to
                    // 8000 shows 100, the next one raises it to 8100 and shows 101, and the one
                    // after that stops without restarting the preview and confirms, reporting
                    // 8000.
                    if (mCurrentDuration > MAX_RECORD_TIME) {
                        removeMessages(EVENT_RECORD_TIME);
                        stopRecord(false);
                        confirm();
                        return;
                    }

                    if(mCurrentDuration>MIN_RECORD_TIME){
                        ibtnOk.setImageResource(R.drawable.icon_record_enable);
                    }else{
                        ibtnOk.setImageResource(R.drawable.icon_record_disable);
                    }
                    if (mCurrentDuration == 0) {
                        // 第一次获取焦点
                        autoFocus();
                    }
                    mCurrentDuration += UPDATE_INTERVAL;
                    // Percent of the cap; for example, 4000 ms gives 50.
                    int progress = mCurrentDuration * 100 / MAX_RECORD_TIME;

                    setProgressBar(progress);
                    recordHandler.sendEmptyMessageDelayed(EVENT_RECORD_TIME,
                            UPDATE_INTERVAL);
                    break;

                case EVENT_RECORD_START:
                    // A start while already recording is ignored.
                    if(isRecoding){
                        return;
                    }

                    startRecord();

                    break;

                case EVENT_RECORD_STOP:
                    // A stop when not recording does nothing, so releasing the button after a
                    // failed start has no effect.
                    if(isRecoding){
                        stopRecord(true);
                    }
                    break;


            }
        }

    };

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so they do not reach views after the page is destroyed.
        recordHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean hasMultiCameras(){
        return Camera.getNumberOfCameras()>1;
    }

    private void switchCamera(){
        // The mode is flipped first so initCamera opens the other camera and checks size support
        // again for it. The preview then restarts on the existing surface.
        isBackCameraMode = !isBackCameraMode;
        initCamera();
        if(mCamera == null){
            return;
        }
        try {
            mCamera.setPreviewDisplay(surfaceHolder);
            startPreview();
        } catch (IOException e) {
            YLog.e(e);
        }
    }

    /**
     * Opens the first camera that faces front, or returns null when there is none.
     */
    public Camera openFront() {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(camIdx);
            }
        }

        return null;
    }

    /**
     * Releases any current recorder and camera, opens the camera for the current mode, and works
     * out isSupportBig and mPreviewSize for it. Any failure while opening or querying, including a
     * null camera from openFront, shows the permission tip and leaves mCamera null.
     */
    private void initCamera(){

        try {
            releaseCamera();//释放资源
            if(isBackCameraMode){
                //后置
                mCamera = Camera.open();
            }else{
                //前置
                mCamera = openFront();
            }
            // 1280x720 is used only when the camera lists that exact video size; the flag is
            // worked out again for each camera that is opened.
            this.isSupportBig = false;
            // A null list leaves isSupportBig false, so the small size is used.
            List<Camera.Size> videoSize = mCamera.getParameters().getSupportedVideoSizes();
            if(videoSize!=null){
                for(int i=0;i<videoSize.size();i++){
                    Camera.Size mSize = videoSize.get(i);
                    if(mSize.width == VIDEO_SIZE_BIG.x && mSize.height == VIDEO_SIZE_BIG.y){
                        this.isSupportBig = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            YLog.e(e);

            setFailedData();
            mCamera = null;
        }
        if(mCamera == null){
            return;
        }

        // The preview size is chosen to match the aspect ratio of the recording size.
        List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
        mPreviewSize = null;
        //设置预览分辨率
        if(isSupportBig){
            mPreviewSize = getOptimalPreviewSize(sizes,VIDEO_SIZE_BIG.x,VIDEO_SIZE_BIG.y);
        }else{
            mPreviewSize = getOptimalPreviewSize(sizes,VIDEO_SIZE_SMALL.x,VIDEO_SIZE_SMALL.y);
        }
        //设置相机方向,如果不设置，默认手机的底部为相机的顶部
        //90度表示顺时针旋转90度
        mCamera.setDisplayOrientation(90);

        //设置缩放
        Camera.Parameters parameters;
        // Zoom is reset to 0 only on cameras that support zoom.
        if(mCamera.getParameters().isZoomSupported()){
            parameters = mCamera.getParameters();
            parameters.setZoom(0);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Shows the permission tip and removes the listeners from the record, confirm and switch
     * buttons, so no further recording can start. The back button keeps working.
     */
    protected void setFailedData(){
        new DialogHelper().showAlertConfirmTip(this, this.getString(R.string.check_video_audio_record_permission), null);
        btnRecord.setOnTouchListener(null);
        btnRecord.setOnClickListener(null);
        ibtnOk.setOnClickListener(null);
        ibtnSwitch.setOnClickListener(null);
    }

    /**
     * Sorts the list in place by width, widest first, then keeps the first size whose
     * width-to-height ratio is strictly closer to w/h than the best so far, so ties go to the
     * wider size. For 1280x720 the target is about 1.778; among 1920x1080, 1280x720 and 640x480,
     * 1920x1080 is kept. An empty list gives null.
     */
    private  Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                return o2.width-o1.width;
            }
        });
        float targetRatio = w*1.0f/h;

       Camera.Size optimalSize = null;
        float minRatio = 0.0f;

        for (Camera.Size size : sizes) {
            if(optimalSize==null){
                optimalSize = size;
                minRatio = optimalSize.width*1.0f/optimalSize.height;
            }else{
                float ratio = size.width*1.0f/size.height;

                //找到比率最相近的
                if(Math.abs(ratio-targetRatio) < Math.abs(minRatio - targetRatio)){
                    minRatio = size.width*1.0f/size.height;
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    /**
     * Creates the file for the audio test and keeps its name so startRecord can delete it.
     */
    private File initFile() {
        testLocalName = YFileHelper.makeInitAudioName();
        testRecordFile = YFileHelper.newFileByName(testLocalName);
        return testRecordFile;
    }

    /**
     * A short audio recording is started and stopped first to check that the microphone can be
     * used. If it fails to start, a permission tip is shown and the camera is not touched.
     */
    protected void startRecord(){
        Recorder recordTest = new Recorder();
        if(!recordTest.startRecord(initFile())) {
            btnRecord.setBackgroundResource(R.drawable.video_rec_button_drawable);
            new DialogHelper().showAlertConfirmTip(this, this.getString(R.string.check_voice_record_permission), null);
            return;
        }
        recordTest.stopRecord();
        YFileHelper.delFile(testLocalName);
        // The preview is stopped and the camera unlocked so MediaRecorder can take it over. The
        // frame rates are read before the unlock.
        mCamera.stopPreview();
        List<Integer> previewFps = mCamera.getParameters().getSupportedPreviewFrameRates();
        mCamera.unlock();
        mediaRecorder  = new MediaRecorder();
        mediaRecorder.setCamera(mCamera);
        //设置视频源和声音源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // MediaRecorder needs its sources set before the output format, and its encoders, file,
        // size and rate set after it; calls out of that order throw.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Only the front camera gets a 90 degree orientation hint in the output file.
        if(!isBackCameraMode){
            mediaRecorder.setOrientationHint(90);
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置视频编码
        mediaRecorder.setVideoEncoder(getVideoEncodeCodec());
        //设置音频编码
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(getIntent().getStringExtra("path"));
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        //1280*720
        YLog.d("isSupportBig:" + isSupportBig);
        if(isSupportBig){
            mediaRecorder.setVideoEncodingBitRate(BIT_RATE_BIG);
            mediaRecorder.setVideoSize(VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);
        }else{
            mediaRecorder.setVideoEncodingBitRate(BIT_RATE_SMALL);
            mediaRecorder.setVideoSize(VIDEO_SIZE_SMALL.x, VIDEO_SIZE_SMALL.y);
        }


        // An empty list falls back to 10 fps. Otherwise the largest listed rate of at least 30 is
        // used, or 30 when none reaches it: [15, 24, 30] gives 30, [15, 20] keeps 30, and [24, 60]
        // gives 60.
        if(previewFps.isEmpty()){
            mediaRecorder.setVideoFrameRate(10);
        }else{
            // 按照升序排列
            Collections.sort(previewFps, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1-o2;
                }
            });
            int frameRate = 30;
            for(int i=0;i<previewFps.size();i++){
                YLog.d(i + ":" + previewFps.get(i));
                if(previewFps.get(i) >= frameRate){
                    frameRate = previewFps.get(i);
                }
            }
            mediaRecorder.setVideoFrameRate(frameRate);
        }

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecoding = true;
            mCurrentDuration = 0;
            setProgressBar(0);
            ibtnOk.setImageResource(R.drawable.icon_record_disable);
            if(isNeedLimitTime()){
                // The first tick comes 100 ms after the start and then repeats itself.
                recordHandler.sendEmptyMessageDelayed(EVENT_RECORD_TIME, 100);
            }
        } catch (Exception e) {
            YLog.e(e);
            // On failure the stored codec is set to the platform default, so the next attempt does
            // not reuse the encoder that was stored.
            isRecoding = false;
            setFailedData();
            resetVideoEncodeCodec();//设置视频编码为默认的
        }
    }

    /**
     * restartPreview is false when the cap ends the recording, because confirm closes the page
     * right after.
     */
    protected void stopRecord(boolean restartPreview){
        if(mediaRecorder!=null&&isRecoding){
            try {
                if(isNeedLimitTime()){
                    recordHandler.removeMessages(EVENT_RECORD_TIME);
                }
                mediaRecorder.stop();

            }catch (Exception e) {
                YLog.e(e);
            }
            finally {
                // The finally block releases the recorder, clears the state and gives the camera
                // back to this activity even when stop() throws, as MediaRecorder does when no
                // valid data was recorded.
                if (mediaRecorder != null){
                    mediaRecorder.release();
                }
                mediaRecorder = null;
                isRecoding = false;
                mCamera.lock();
                if(restartPreview){
                    mCamera.startPreview();
                }
            }

        }
    }

    /**
     * Stops the recorder only if it is running, then releases it. Unlike stopRecord it does not
     * lock the camera, because releaseCamera releases the camera right after this call.
     */
    private synchronized void releaseRecorder() throws Exception {
        if (mediaRecorder != null){
            if(isRecoding){
                mediaRecorder.stop();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            isRecoding = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // While true, onResume knows the surface still exists.
        isSurfaceShown = true;
        initCamera();
        try {
            if (mCamera != null){
                mCamera.setPreviewDisplay(surfaceHolder);
            }

        } catch (IOException e) {
            YLog.e(e);
            setFailedData();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

        // With no camera, or a zero width or height, there is nothing to preview yet.
        if(mCamera == null || i2 == 0 || i3 == 0){
            return;
        }
        startPreview();
    }

    private void startPreview() {

        // mPreviewSize was chosen by initCamera for the camera now open.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(mPreviewSize.width,mPreviewSize.height);

        mCamera.getParameters().setFocusMode("continuous-video");
        try {
			mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (Exception e) {
        	YLog.e(e);
        	setFailedData();
		}
        
    }

    /**
     * 自动聚焦
     */
    private void autoFocus(){
        // Focus requests are ignored when no camera is open.
        if(mCamera == null){
            return;
        }
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                YLog.d("onAutoFocus success: "+success);
            }
        });

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        isSurfaceShown = false;
        // The preview stops with the surface; the camera stays open until onPause.
        if(mCamera!=null){
            mCamera.stopPreview();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause without a stop keeps the surface, so surfaceCreated does not run again.
        if(isSurfaceShown && mCamera == null){
            surfaceCreated(surfaceHolder);
            if(mCamera != null){
                startPreview();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera and recorder are given back on pause so other apps can use them;
        // surfaceCreated, or onResume if the surface stayed, opens them again.
        releaseCamera();
        releaseRecordTime();
    }

    private void releaseCamera(){
        try {
            releaseRecorder();
        }catch (Exception e){
            e.printStackTrace();
            YLog.e(e);
        }

        if(mCamera!=null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Returns the output path and the duration, capped at 8000 ms, with RESULT_OK, and closes the
     * page.
     */
    protected void confirm() {
        Intent intent = new Intent();
        intent.putExtra("path", getIntent().getStringExtra("path"));
        if(mCurrentDuration>MAX_RECORD_TIME){
            intent.putExtra("duration", (long) MAX_RECORD_TIME);
        }else{
            intent.putExtra("duration",(long) mCurrentDuration);
        }
        setResult(RESULT_OK,intent);
        finish();
    }

    private void setProgressBar(int progress) {

        mProgressBar.setProgress(progress);
        mProgressBar.invalidate();
    }

    /**
     * Resets the count and the bar and removes any pending tick.
     */
    private void releaseRecordTime() {
        mCurrentDuration = 0;
        setProgressBar(0);
        if(isNeedLimitTime()){
            recordHandler.removeMessages(EVENT_RECORD_TIME);
        }
    }

    /**
     * Reads the codec stored under "codec" in "videocodecsp", or H264 when nothing is stored
     * there.
     */
    private int getVideoEncodeCodec(){

        return this.getSharedPreferences("videocodecsp", MODE_PRIVATE).getInt("codec", MediaRecorder.VideoEncoder.H264);
    }

    private void resetVideoEncodeCodec(){
        this.getSharedPreferences("videocodecsp", MODE_PRIVATE).edit().putInt("codec",MediaRecorder.VideoEncoder.DEFAULT).apply();
    }

    /**
     * Returning false skips the tick, so neither the cap, the progress bar nor mCurrentDuration
     * moves forward.
     */
    protected boolean isNeedLimitTime(){

        return true;
    }
}
