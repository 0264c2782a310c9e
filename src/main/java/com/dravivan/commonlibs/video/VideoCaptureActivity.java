/*
 * Tap-to-toggle video recorder: the first tap on the record view starts recording, and the next
 * stops it and returns the launch path and mCurrentDuration as the result. isNeedLimitTime returns
 * false, onTouch does nothing, and the switch, tip, progress and confirm controls are hidden.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dravivan.commonlibs.R;

public class VideoCaptureActivity extends VideoRecordActivity implements View.OnClickListener{

	public static void jump(Activity activity,String path,int requestCode){

		activity.startActivityForResult(new Intent(activity, VideoCaptureActivity.class)
		.putExtra("path", path),requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ibtnSwitch.setVisibility(View.GONE);
		recoredTip.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		ibtnOk.setVisibility(View.GONE);
		// Recording is driven by clicks, since onTouch below returns false without acting.
		btnRecord.setOnClickListener(this);
		btnRecord.setBackgroundResource(R.drawable.video_rec_pressed);
	}

	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.btrecord){
			// isRecoding is an inherited field that decides whether this tap starts or stops
			// recording.
			if(!isRecoding){
				btnRecord.setBackgroundResource(R.drawable.video_rec_pressed_stop);
				startRecord();
			}else{
				stopRecord(true);
				// The recording is stopped before the result is set; confirm takes the path from
				// the launching intent, not from its argument.
				confirm(null);
			}
		}
	}

	protected void confirm(String path) {

		String fileUri = getIntent().getStringExtra("path");
		Intent intent = new Intent();
		intent.putExtra("path", fileUri);
		intent.putExtra("duration", (long) mCurrentDuration);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected boolean isNeedLimitTime() {
		// Disables the timed limit, so recording runs until the second tap.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
