/*
 * Records a short video from the camera preview into the path given in the launching intent, then
 * returns that path and a duration as the activity result. The surface callbacks and onResume open
 * the camera and start a 640x480 preview. onPause and surfaceDestroyed release it again.
 * Long-pressing the record view posts a start message to RecordTimeHandle, and lifting the finger
 * posts a stop, so starting, stopping and timing all run through that one handler. Each 100 ms
 * tick advances mRecordTime and the progress bar; once the time passes 8000 ms, recording stops
 * and confirm finishes the activity. A shared sensor controller triggers autofocus, and its focus
 * lock keeps focus requests from overlapping.
 */
package com.dravivan.commonlibs.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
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
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.video.mp4.RMMP4;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RMVideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnLongClickListener,View.OnTouchListener{

	protected static final int MAX_RECORD_TIME = 8000;//最大8s
	protected static final int MIN_RECORD_TIME = 1000;//最小1s
	/**
	 * Tick interval in milliseconds for EVENT_RECORD_TIME, and also the step added to mRecordTime
	 * on each tick.
	 */
	protected static final int UPDATE_TIME = 100;
	/**
	 * Used both as the preview size and as the encoder video size: width 640, height 480.
	 */
	private static final Point VIDEO_SIZE_BIG = new Point(640,480);

	/**
	 * Message codes for RecordTimeHandle; because they differ, removeMessages can cancel one kind
	 * without touching the others.
	 */
	private static final int EVENT_RECORD_TIME = 100;
	private static final int EVENT_RECORD_START = 101;
	private static final int EVENT_RECORD_STOP = 102;

	protected TextView btRecord;
	protected ProgressBar mProgressBar;
	/**
	 * Elapsed recording time in milliseconds, counted by handler ticks rather than read from a
	 * clock; reset to 0 on start and by releaseRecordTime.
	 */
	protected int mRecordTime;
	protected ImageButton ibtnOk;
	protected ImageButton ibtnSwitch;
	protected TextView recoredTip;

	private TextView tv_current_duration;

	private SurfaceView surface;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private boolean isLongCLick;

	private SensorController mSensorController;


	private SurfaceHolder holder;
	private Camera mCamera;
	/**
	 * Set by the surface callbacks; onResume reads it so it reopens the camera only when a surface
	 * already exists.
	 */
	private boolean isSurfaceShown;

	/**
	 * path is where the video is written, and it is returned unchanged in the result intent.
	 */
	public static void jump(BaseFragment fragment,String path,int requestCode){

		fragment.startActivityForResult(new Intent(fragment.getActivity(), RMVideoRecordActivity.class)
		.putExtra("path", path),requestCode);
	}

	public static void jump(Activity activity,String path,int requestCode){

		activity.startActivityForResult(new Intent(activity, RMVideoRecordActivity.class)
		.putExtra("path", path),requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableSystemBarTint();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_record_green);

		ResourceUtil.findViewById(this, R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		ibtnOk = (ImageButton) findViewById(R.id.ibtn_ok);
		ibtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Requires strictly more than 1000 ms, so exactly 1000 ms is rejected with a
				// toast.
				if(mRecordTime>MIN_RECORD_TIME){

					confirm();
				}else{
					ToastUtils.showMessage("录制时间过短");
				}

			}
		});
		ibtnSwitch = (ImageButton) findViewById(R.id.ibtn_switch);
		// The switch button is shown only when the device reports more than one camera.
		if(hasMultiCameras()){

			ibtnSwitch.setVisibility(View.VISIBLE);
			ibtnSwitch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching is ignored while recording, because switchCamera releases the
					// camera and the recorder with it.
					if(!record)
						switchCamera();
				}
			});
		}else{
			ibtnSwitch.setVisibility(View.GONE);
		}

		surface = (SurfaceView) findViewById(R.id.surface);

		holder = surface.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mProgressBar.setIndeterminate(false);
		btRecord = (TextView) findViewById(R.id.btrecord);

		btRecord.setOnLongClickListener(this);
		btRecord.setOnTouchListener(this);

		tv_current_duration = (TextView) findViewById(R.id.tv_current_duration);
		// mRecordTime is still 0 here, so the label starts at 0 seconds.
		tv_current_duration.setText((mRecordTime/1000)+"\"");


		mSensorController = SensorController.getInstance();
		// Each sensor-triggered focus aims at a fixed point whose x and y both equal half the
		// display width; for a width of 1080 that is (540, 540).
		mSensorController.setCameraFocusListener(new SensorController.CameraFocusListener() {
			@Override
			public void onFocus() {

				final float screenHeight = YueyunClient.getAppContext().getResources().getDisplayMetrics().widthPixels;
				final float screenWidth =  screenHeight /2;
				Point p = new Point((int) screenWidth, (int) screenWidth );
				onCameraFocus(p);
			}
		});
	}

	private void onCameraFocus(Point p)
	{
		YLog.d("camera", "onCameraFocus()");
		onCameraFocus(p, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sensor listening follows start and stop, so no focus requests arrive while the activity
		// is stopped.
		mSensorController.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSensorController.onStop();
	}

	/**
	 * Posts the focus attempt on RecordTimeHandle either at once or after 300 ms. The lock stays
	 * taken until autoFocusCallback releases it one second after focusing completes.
	 */
	public void onCameraFocus(final Point point, boolean delayed)
	{
		long delayMs = 0;
		if (delayed)
		{
			delayMs = 300;
		}

		RecordTimeHandle.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (mSensorController.isFocusLocked() == false)
				{
					// The lock is taken only when autofocus actually started, so a failed attempt
					// leaves focus free for the next sensor event.
					if (onFocus(point, autoFocusCallback))
					{
						mSensorController.lockFocus();
					}
				}

			}
		}, delayMs);
	}

	/**
	 * Returns false when there is no camera or its parameters cannot be read or set; otherwise it
	 * requests autofocus and returns whether that call succeeded.
	 */
	protected boolean onFocus(Point point, Camera.AutoFocusCallback callback)
	{
		if (mCamera == null) {
			return false;
		}

		Camera.Parameters parameters;
		try {
			parameters = mCamera.getParameters();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// check if parameters support focus area
			int maxFocusAreas = parameters.getMaxNumFocusAreas();
			// Devices without focus-area support skip the area setup and focus on their default
			// region.
			if (maxFocusAreas <= 0)
			{
				return focus(callback);
			}

			YLog.d("onCameraFocus:"
					+ point.x + "," + point.y);

			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			// Builds a 600x600 box around the point, clamped to the -1000..1000 range used for
			// camera areas. For (540, 540) it gives left 240, top 240, right 840, bottom 840.
			// Right or bottom is clamped only once x or y exceeds 700.
			int left = point.x - 300;
			int top = point.y - 300;
			int right = point.x + 300;
			int bottom = point.y + 300;
			left = left < -1000 ? -1000 : left;
			top = top < -1000 ? -1000 : top;
			right = right > 1000 ? 1000 : right;
			bottom = bottom > 1000 ? 1000 : bottom;
			areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
			parameters.setFocusAreas(areas);

			try
			{
				mCamera.setParameters(parameters);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}

		// continue executing when maxFocusAreas > 0 or < Build.VERSION_CODES.ICE_CREAM_SANDWICH
		return focus(callback);
	}

	private boolean focus(Camera.AutoFocusCallback callback)
	{
		try
		{
			mCamera.autoFocus(callback);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Releases the focus lock one second after every autofocus completes, whether or not it
	 * succeeded, which spaces out sensor-triggered refocusing.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{


			RecordTimeHandle.postDelayed(new Runnable() {
				@Override
				public void run() {

					mSensorController.unlockFocus();
				}
			}, 1000);
		}
	};


	@SuppressWarnings("deprecation")
	private boolean hasMultiCameras(){
		return Camera.getNumberOfCameras()>1;
	}

	private void switchCamera() {

		// The flag is flipped before initCamera, which reads it to pick the front or back camera;
		// initCamera also releases the old camera and resets the record time.
		backMode = !backMode;
		initCamera();
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(holder);
			startPreview();

		} catch (IOException e) {

			YLog.e(e);
		}
	}

	/**
	 * Starts with the back camera and is toggled only by switchCamera.
	 */
	private boolean backMode = true;

	private Camera openBack(){

		return Camera.open();
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	private Camera openFront(){

		// Returns the first camera that reports front facing, or null if none does; initCamera
		// then leaves mCamera null.
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i=0;i<numberOfCameras;i++){
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){

				return Camera.open(i);
			}
		}
		return null;

	}
	private void releaseCamera() {

		try{
			// The recorder is stopped before the camera is released; a failure there is logged,
			// and the camera is still released.
			releaseRecorder();
		}catch (Exception e) {

			YLog.e(e);
		}

		if(mCamera != null){
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			// Later null checks on mCamera rely on this to treat the camera as closed.
			mCamera = null;
		}
	}


	/**
	 * 初始化相机
	 */
	private void initCamera() {
		try {

			// Any open camera is released before another is opened. If opening throws,
			// setFailedData disables the controls and mCamera stays null.
			releaseCamera();
			releaseRecordTime();

			if(backMode){
				mCamera = openBack();
			}else{
				mCamera = openFront();
			}
		} catch (Exception e) {
			setFailedData();
			mCamera = null;
			YLog.e(e);
		}

		if (null == mCamera) {
			return;
		}

		// The preview always uses 640x480, the same size the recorder is given in startRecord.
		mPreviewWidth = VIDEO_SIZE_BIG.x;
		mPreviewHeight = VIDEO_SIZE_BIG.y;
		try{
			// Rotates the preview 90 degrees; a failure here drops the camera reference and
			// disables the controls.
			mCamera.setDisplayOrientation(90);
		}catch(Exception e){
			setFailedData();
			mCamera = null;
			YLog.e(e);
		}
	}

	/**
	 * Shows the permission alert and detaches the record, confirm and switch listeners, leaving
	 * only the back button active; nothing in this class attaches them again.
	 */
	private void setFailedData(){
		new DialogHelper().showAlertConfirmTip(this, getString(R.string.check_video_audio_record_permission),null);
		btRecord.setOnTouchListener(null);
		btRecord.setOnLongClickListener(null);
		ibtnOk.setOnClickListener(null);
		ibtnSwitch.setOnClickListener(null);
	}

	/**
	 * True between a successful recorder start and the next stop or release; the handler and the
	 * switch button both check it.
	 */
	boolean record = false;

	@SuppressLint("InlinedApi")
	protected void startRecord() {

		if (mCamera == null) {
			return;
		}
		RMMP4.getInstance().setCamera(mCamera);
		List<Integer> frameRate = mCamera.getParameters().getSupportedPreviewFrameRates();
		for (int i = 0; i < frameRate.size(); i++) {
			YLog.d("supported frameRate:" + frameRate.get(i));
		}

		// The orientation hint depends on the camera: 270 for the front camera, 90 for the back.
		if (!backMode) {
			RMMP4.getInstance().setOrientationHint(270);
		} else
			RMMP4.getInstance().setOrientationHint(90);
		RMMP4.getInstance().setOutputFile(getIntent().getStringExtra("path"));
		RMMP4.getInstance().setVideoEncodingBitRate(800);
		RMMP4.getInstance().setVideoSize(VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);
		// Uses the middle entry of the supported rates; for five rates that is index 2. An empty
		// list falls back to 15.
		if (frameRate.isEmpty()) {
			RMMP4.getInstance().setVideoFrameRate(15);
		} else {
			YLog.d("frameRate.size()" + frameRate.size() + " setVideoFrameRate:" + frameRate.get(frameRate.size() / 2));
			RMMP4.getInstance().setVideoFrameRate(frameRate.get(frameRate.size() / 2));
		}

		try {
			// State changes only after start succeeds; on failure the recorder is stopped, the
			// controls are disabled and record stays false.
			RMMP4.getInstance().start();
			record = true;
			mRecordTime = 0;
			setProgressBar(0);
			ibtnOk.setImageResource(R.drawable.record_complete);
			// The first tick fires 100 ms after recording starts.
			if(isNeedLimitTime())
				RecordTimeHandle.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_TIME);
		} catch (Exception e) {
			YLog.e(e);
			setFailedData();
			RMMP4.getInstance().stop();
			record = false;
		}
	}

	/**
	 * Subclasses return false to turn off the tick loop, which also turns off the progress updates
	 * and the 8-second cutoff.
	 */
	protected boolean isNeedLimitTime(){
		return true;
	}

	/**
	 * Acts only while recording; the finally block stops the recorder and clears the flag even if
	 * cancelling the ticks throws.
	 */
	protected void stopRecord(boolean isSuccess) {

		if (record) {
			try {
				if (isNeedLimitTime()) {

					RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
				}

			} catch (Exception e){
				YLog.e(e);
			}finally{
				RMMP4.getInstance().stop();
				record = false;
			}
		}

	}

	/**
	 * Unlike stopRecord, this stops the recorder whatever the record flag says.
	 */
	synchronized private void releaseRecorder() throws Exception {
		RMMP4.getInstance().stop();
		record = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		isSurfaceShown = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

		// Each surface change reopens the camera from scratch and restarts the preview, which also
		// resets the record time.
		initCamera();
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		isSurfaceShown = false;
		releaseCamera();
		releaseRecordTime();
	}

	/**
	 * Sets the preview size before attaching the surface; an IOException from setPreviewDisplay
	 * disables the controls.
	 */
	private void startPreview() {
		if (mCamera == null) {
			return;
		}

		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
		mCamera.setParameters(parameters);

		try {
			mCamera.setPreviewDisplay(surface.getHolder());
			mCamera.startPreview();
		} catch (IOException exception) {
			YLog.e(exception);
			setFailedData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pause without a stop keeps the surface, so surfaceChanged does not open the camera
		// again.
		if (isSurfaceShown && mCamera == null) {
			initCamera();
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
		releaseRecordTime();
		// The recorder is released here as well, beyond the stop already done inside
		// releaseCamera.
		RMMP4.getInstance().release();
	}


	/**
	 * Finishes the file with stop, mp4Mudex and release, in that order, and then checks for
	 * success. On failure the controls are disabled and the activity stays open.
	 */
	protected void confirm() {

		RMMP4.getInstance().stop();
		RMMP4.getInstance().mp4Mudex();
		RMMP4.getInstance().release();

		if (!RMMP4.getInstance().isVideoRecordSuccess()) {
			setFailedData();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("path", getIntent().getStringExtra("path"));
		// The duration is capped at 8000 ms. The tick loop confirms only once mRecordTime has
		// reached 8100, and the result then still reports 8000.
		if(mRecordTime>8000){
			intent.putExtra("duration", 8000L);
		}else{
			intent.putExtra("duration", (long)mRecordTime);
		}

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onLongClick(View v) {
		// Pending start and stop messages are cancelled before a start is posted, so the latest
		// gesture wins; returning false leaves the event unconsumed.
		if (v.getId() == R.id.btrecord) {
			RecordTimeHandle.removeMessages(EVENT_RECORD_START);
			RecordTimeHandle.removeMessages(EVENT_RECORD_STOP);
			RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_START);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.btrecord) {
			// Every finger lift posts a stop; the handler ignores it when not recording, so a
			// short tap does nothing.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_STOP);
			}

		}
		return false;
	}

	private void setProgressBar(int progress){

		mProgressBar.setProgress(progress);
		mProgressBar.invalidate();
	}

	private void releaseRecordTime() {
		isLongCLick = false;
		mRecordTime = 0;
		setProgressBar(0);
		if(isNeedLimitTime()) {
			RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
		}
	}

	/**
	 * Created with no Looper argument while the activity is built, so its messages run on the
	 * thread that built the activity.
	 */
	private Handler RecordTimeHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case EVENT_RECORD_START:

					// A repeated start while recording is dropped.
					if (record){
						return;
					}

					startRecord();
					break;


				case EVENT_RECORD_STOP:

					if (record){
						stopRecord(true);
					}

					break;

				case EVENT_RECORD_TIME:

					// Checked before the increment, so the cutoff fires on the first tick after
					// the time exceeds 8000, at 8100 ms.
					if (mRecordTime > MAX_RECORD_TIME) {
						removeMessages(EVENT_RECORD_TIME);
						stopRecord(false);
						confirm();
						return;
					}

					if (mRecordTime > MIN_RECORD_TIME) {
						ibtnOk.setImageResource(R.drawable.record_complete);
					} else {
						ibtnOk.setImageResource(R.drawable.record_complete);
					}

					int last = mRecordTime;
					mRecordTime += UPDATE_TIME;

					// Shown in whole seconds: 1900 ms displays 1.
					tv_current_duration.setText((mRecordTime/1000)+"\"");

					// Percentage of the 8000 ms maximum: 2000 ms gives 25.
					setProgressBar(100 * mRecordTime / MAX_RECORD_TIME);

					// The tick reschedules itself; the loop ends only through removeMessages or
					// the cutoff.
					RecordTimeHandle.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_TIME);
					break;
			}
		};
	};
}
