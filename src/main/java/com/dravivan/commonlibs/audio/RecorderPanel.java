/*
 * Drives press-and-hold voice recording from a touch button. Pressing starts a Recorder into a new
 * file and shows a popup. Releasing inside the button stops it and reports the file name and
 * elapsed seconds to RecordCallback; releasing above the button, or a cancelled gesture, ends it
 * with a duration of -1. The updater Runnable ticks once a second on handler, treating a missing
 * or empty file as a permission failure and stopping at maxRecordLength. Volume values from the
 * encode thread go to uiUpdateHandler, which shows up to three extra level images, and release
 * resets the time text and indicator views after each stop.
 */
package com.dravivan.commonlibs.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;

public class RecorderPanel {
    protected static final long DEFAULT_MAX_RECORD_LENGTH = 30;
    private static final String TAG = "RecorderPanel";
    /**
     * Volume thresholds used by uiUpdateHandler: above 50 shows the second image, above 60 the
     * third, above 65 the fourth.
     */
    private static final int STEP_1 = 50;
    private static final int STEP_2 = 60;
    private static final int STEP_3 = 65;
    private PopupWindow popRecorde;
    private View container;

    private Context mContext;
    private Recorder recorder;
    private RecordCallback callback;
    private TextView tvTime;
    private ImageButton touchIcon;

    private int audioResId;
    private int audioPressedResId;
    private LinearLayout mIndicator;
    private ImageView imgRecord1;
    private ImageView imgRecord2;
    private ImageView imgRecord3;
    private ImageView imgRecord4;
    private ImageView imgRecordDel;
    private LinearLayout mRecordVolume;
    private TextView txtCancel;

    /**
     * Limit in seconds, counted by updater ticks.
     */
    private int maxRecordLength = 30;

    /**
     * Handler() binds to the Looper of the thread that builds the panel; updater is posted on it.
     */
    private Handler handler = new Handler();

    /**
     * Seconds elapsed in the current recording, incremented once per updater tick.
     */
    private long duration = 0;
    private File recordFile = null;
    private String localName;

    private AudioPlayerWrapper mPlayWrapper;

    public RecorderPanel(Context context, View popContainer, TextView textView,
            ImageButton touchIcon, int unpressed, int pressed) {
        this.mContext = context;
        popRecorde = new PopupWindow(popContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        container = popContainer;
        this.tvTime = textView;
        this.touchIcon = touchIcon;
        this.audioResId = unpressed;
        this.audioPressedResId = pressed;


        mIndicator = (LinearLayout) popContainer.findViewById(R.id.record_indicator);
        imgRecord1 = (ImageView) popContainer.findViewById(R.id.record_volume1);
        imgRecord2 = (ImageView) popContainer.findViewById(R.id.record_volume2);

        imgRecord3 = (ImageView) popContainer.findViewById(R.id.record_volume3);
        imgRecord4 = (ImageView) popContainer.findViewById(R.id.record_volume4);

        imgRecordDel = (ImageView) popContainer.findViewById(R.id.record_del);
        mRecordVolume = (LinearLayout) popContainer.findViewById(R.id.record_volume);
        txtCancel = (TextView) popContainer.findViewById(R.id.txt_cacel);

        setTouchListener();
    }
    /**
     * Same setup as the first constructor, plus a player whose playback is stopped on every touch
     * of the button.
     */
    public RecorderPanel(Context context, View popContainer, TextView textView,
                         ImageButton touchIcon, int unpressed, int pressed, AudioPlayerWrapper playerWrapper) {
        this.mContext = context;
        mPlayWrapper = playerWrapper;
        popRecorde = new PopupWindow(popContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        container = popContainer;
        this.tvTime = textView;
        this.touchIcon = touchIcon;
        this.audioResId = unpressed;
        this.audioPressedResId = pressed;


        mIndicator = (LinearLayout) popContainer.findViewById(R.id.record_indicator);
        imgRecord1 = (ImageView) popContainer.findViewById(R.id.record_volume1);
        imgRecord2 = (ImageView) popContainer.findViewById(R.id.record_volume2);

        imgRecord3 = (ImageView) popContainer.findViewById(R.id.record_volume3);
        imgRecord4 = (ImageView) popContainer.findViewById(R.id.record_volume4);

        imgRecordDel = (ImageView) popContainer.findViewById(R.id.record_del);
        mRecordVolume = (LinearLayout) popContainer.findViewById(R.id.record_volume);
        txtCancel = (TextView) popContainer.findViewById(R.id.txt_cacel);

        setTouchListener();
    }
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setMaxRecordLength(int length) {
        maxRecordLength = length;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener() {
        touchIcon.setOnTouchListener(new View.OnTouchListener() {
            // Y为相对控件顶部的位置(小于0时手指在控件上方)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event, so any playback is stopped before recording starts
                // or continues.
                if (mPlayWrapper != null) {
                    mPlayWrapper.stopPlay();
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onStartRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getY is relative to the button's top, so a negative value means the finger
                    // was lifted above it, which cancels.
                    if (event.getY() < 0) {
                        onMoveOutDel();
                    } else {
                        onStopRecord();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onMoveOutDel();
                } else {
                    // A Y of exactly 0 changes neither state.
                    if (event.getY() < 0) {
                        // 手指移出控件
                        onMoveOut();
                    }
                    if (event.getY() > 0) {
                        // 手指重新移动到录音控件
                        onMoveIn();
                    }
                }
                // Returning false leaves the event to the button's own touch handling as well.
                return false;
            }
        });
    }

    private void onStartRecord() {
        YLog.d(TAG, "onStartRecord..");
        // A RecordStatusCallback can veto the start by returning false, leaving the views and
        // recorder untouched.
        if (callback != null && callback instanceof RecordStatusCallback) {
            RecordStatusCallback statusCallback = (RecordStatusCallback) callback;
            if (!statusCallback.onRecordStart()) {
                return;
            }
        }

        touchIcon.setImageResource(audioPressedResId);
        mIndicator.setVisibility(View.VISIBLE);

        mRecordVolume.setVisibility(View.VISIBLE);

        beginRecord();
    }

    private void onMoveOut() {
        YLog.d(TAG, "onMoveOut..");
        mRecordVolume.setVisibility(View.GONE);
        imgRecordDel.setVisibility(View.VISIBLE);
        txtCancel.setText(R.string.publish_audio_cancel_tip);
    }

    private void onMoveIn() {
        YLog.d(TAG, "onMoveIn..");
        mRecordVolume.setVisibility(View.VISIBLE);
        imgRecordDel.setVisibility(View.GONE);
        txtCancel.setText(R.string.publish_audio_tip);
    }

    private void onMoveOutDel() {
        YLog.d(TAG, "onMoveOutDel..");
        touchIcon.setImageResource(audioResId);
        handler.removeCallbacks(updater);
        // -1 marks a cancelled recording; stopRecord still calls handleRecordEnd with -1 when the
        // file has data.
        stopRecord(-1);
        release();
    }

    /**
     * release nulls recorder, so a later stop, such as ACTION_UP after updater already stopped at
     * the limit, returns here without reporting twice.
     */
    private synchronized void onStopRecord() {
        if (recorder == null) {
            return;
        }
        YLog.d(TAG, "onStopRecord..");
        touchIcon.setImageResource(audioResId);
        handler.removeCallbacks(updater);
        stopRecord(duration);
        release();
    }

    private void beginRecord() {
        // releaseAudioUtil nulls recorder after each stop, so a new Recorder is normally built for
        // every recording.
        if (recorder == null) {
            recorder = new Recorder();
        }
        // Any start failure, including an unopenable file, is shown as a record-permission prompt.
        if (!recorder.startRecord(initFile())) {
            touchIcon.setImageResource(audioResId);
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showAlertConfirmTip(mContext, mContext.getString(R.string.check_voice_record_permission), null);
            return;
        }
        // The volume callback is attached only after a successful start.
        recorder.setRecordVolumeCallBack(mRecordVolumeCallBack);

        mIndicator.setVisibility(View.VISIBLE);

        duration = 0;
        tvTime.setText(DateUtil.formatDurationColon(0));
        // Popup is centred on the root view, shifted 100 pixels up.
        popRecorde.showAtLocation(container.getRootView(), Gravity.CENTER, 0, -100);
        // The first tick runs one second after the start.
        handler.postDelayed(updater, 1000);
    }

    private File initFile() {
        // A new name per recording; localName is what handleRecordEnd receives.
        localName = YFileHelper.makeInitAudioName();
        recordFile = YFileHelper.newFileByName(localName);
        return recordFile;
    }

    private void stopRecord(long duration) {
        // Releasing the recorder first ends EncodeThread's loop before the file is checked and the
        // popup dismissed.
        releaseAudioUtil();
        handler.removeCallbacks(updater);
        if (callback != null) {
            if (YFileUtils.isFileExist(recordFile) && YFileUtils.getFileSize(recordFile) > 0) {
                callback.handleRecordEnd(localName, duration);
            }
        }
        popRecorde.dismiss();
    }

    private Runnable updater = new Runnable() {

        @Override
        public void run() {
            // If the file is still absent or empty at a tick, no audio is arriving; stopRecord(0)
            // then reports nothing, since the file check there also fails, and the permission
            // prompt is shown.
            if (!YFileUtils.isFileExist(recordFile) || YFileUtils.getFileSize(recordFile) <= 0) {
                touchIcon.setImageResource(audioResId);
                stopRecord(0);
                new DialogHelper().showAlertConfirmTip(mContext, mContext.getString(R.string.check_voice_record_permission), null);
                return;
            }
            duration++;
            if (null != tvTime) {
                tvTime.setText(DateUtil.formatDurationColon(duration));
            }

            if (duration < maxRecordLength) {
                // With a limit of 30, the time turns red at 25 and onStopRecord runs on the tick
                // that reaches 30.
                if (duration == (maxRecordLength - 5)) { // 剩余5秒
                    tvTime.setTextColor(Color.RED);
                }

                handler.postDelayed(this, 1000);
            } else {
                onStopRecord();
            }
        }
    };

    /**
     * msg.what carries the volume as an int; for 62 the second and third images show and the
     * fourth hides, and the first image is never changed here.
     */
    private Handler uiUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            int v = msg.what;
            YLog.d(TAG, "v==" + v);
            if (v > STEP_1) {
                imgRecord2.setVisibility(View.VISIBLE);
            } else {
                imgRecord2.setVisibility(View.INVISIBLE);
            }
            if (v > STEP_2) {
                imgRecord3.setVisibility(View.VISIBLE);
            } else {
                imgRecord3.setVisibility(View.INVISIBLE);
            }
            if (v > STEP_3) {
                imgRecord4.setVisibility(View.VISIBLE);
            } else {
                imgRecord4.setVisibility(View.INVISIBLE);
            }
        };
    };

    /**
     * Returns the views to their idle state and releases the recorder again, which does nothing if
     * it is already null.
     */
    public void release() {
        duration = 0;
        tvTime.setText(DateUtil.formatDurationColon(0));
        tvTime.setTextColor(mContext.getResources().getColor(R.color.color_pub_recode_time_color));
        releaseAudioUtil();

        txtCancel.setText(R.string.publish_audio_tip);
        mRecordVolume.setVisibility(View.GONE);
        mIndicator.setVisibility(View.INVISIBLE);
        imgRecordDel.setVisibility(View.GONE);
        mIndicator.setVisibility(View.INVISIBLE);
        imgRecord2.setVisibility(View.INVISIBLE);
        imgRecord3.setVisibility(View.INVISIBLE);
    }

    private void releaseAudioUtil() {
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }
    }

    /**
     * Called on EncodeThread, so the volume is sent as a message to reach the views on the
     * handler's thread; the cast truncates, 62.7 becoming 62.
     */
    private Recorder.RecordVolumeCallBack mRecordVolumeCallBack = new Recorder.RecordVolumeCallBack() {

        @Override
        public void onVolumeChange(double volume) {
            uiUpdateHandler.sendEmptyMessage((int) volume);
        }
    };
}
