/*
 * Records microphone audio into an MP3 file with RecMicToMp3 and returns the file name and the
 * recorded seconds to the caller through setResult. initParams picks the target file and creates
 * the recorder before any views exist. The recorder reports its state to handler, whose messages
 * start or stop the once-per-second updater, map volume to an image, or show a permission prompt.
 * A stop request only asks the recorder to stop. The result is built when the recorder's stop
 * message arrives, and the activity finishes unless no second was counted.
 */
package com.dravivan.commonlibs.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.uraroji.garage.android.lame.RecMicToMp3;

import java.io.File;

/**
 * 录音界面
 */
public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AudioRecordActivity.class.getSimpleName();
    /**
     * 顶部的Bar
     */
    private TitleModule titleModule;

    /**
     * 声音大小显示view
     */
    private ImageView recordShow;

    /**
     * 录音控制按钮
     */
    private ImageView recordStart, recordStop;

    /**
     * 时间显示
     */
    private TextView tvTime;

    private RecMicToMp3 mRecMicToMp3;

    private long duration = 0;// 在开始录音，计时的变量

    private String localName;// 录音文件名

    private File recordFile = null;

    private static final int STEP1 = 0x1e;
    private static final int STEP2 = 0x28;
    private static final int STEP3 = 0x2d;
    private static final int STEP4 = 0x32;
    private static final int STEP5 = 0x37;
    private static final int STEP6 = 0x3c;
    private static final int STEP7 = 0x41;
    private static final int STEP8 = 0x46;
    private static final int STEP9 = 0x4b;
    private static final int STEP10 = 0x50;

    /**
     * Without extras, entororg_id and dir_id are absent, so initParams receives null for both.
     */
    public static void actionLunch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AudioRecordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void actionLunch(Fragment fragment, int requestCode) {
        // The request is started from the fragment, so the result is delivered to the fragment.
        Intent intent = new Intent(fragment.getActivity(), AudioRecordActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 录音结果，需要保存到云盘的目标文件夹
     *
     * @param activity
     * @param requestCode
     * @param orgId
     * @param folderId
     */
    public static void actionLunch(Activity activity, int requestCode, String orgId, String folderId) {
        // initParams reads these extras back to place the recording through
        // YFileHelper.createShareFile.
        Intent intent = new Intent(activity, AudioRecordActivity.class)
                .putExtra("entororg_id", orgId)
                .putExtra("dir_id", folderId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only builds the file and the recorder; initViews
        // looks up the views afterwards.
        initParams();//参数初始化
        setContentView(R.layout.activity_audio_record);
        initTitle();
        initViews();

    }


    /**
     * 顶部Bar初始化
     */
    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.str_record_audio));
        titleModule.setActionRightText(getString(R.string.app_comple));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        // This activity becomes the title bar's click listener, and onClick handles the bar's left
        // and right event layouts.
        titleModule.setEvent(this);
    }

    /**
     * 初始化
     */
    private void initViews() {
        recordStart = (ImageView) findViewById(R.id.record_start);
        recordStop = (ImageView) findViewById(R.id.record_stop);
        recordShow = (ImageView) findViewById(R.id.record_show);
        tvTime = (TextView) findViewById(R.id.tv_time);

        recordStart.setOnClickListener(this);
        recordStop.setOnClickListener(this);
        recordShow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_start) {
            // Three-state toggle: idle starts recording, recording pauses, and paused resumes. The
            // icon then shows pause while recording runs and start while paused.
            if (!mRecMicToMp3.isRecording()) {
                mRecMicToMp3.start();
            } else if (!mRecMicToMp3.isPause()) {
                mRecMicToMp3.pause(true);
            } else if (mRecMicToMp3.isPause()) {
                mRecMicToMp3.pause(false);
            }

            if (!mRecMicToMp3.isPause()) {
                recordStart.setImageResource(R.drawable.icon_button_pause);
            } else {
                recordStart.setImageResource(R.drawable.icon_button_start);
            }
        } else if (v.getId() == R.id.record_stop || v.getId() == R.id.right_txt_event_layout) {
            // The stop button and the title bar's right text both end recording.
            stopRecord();
        } else if (v.getId() == R.id.left_img_event_layout) {
            onBackPressed();
        }
    }


    private int[] volResIds = {
            R.drawable.icon_record_animate_00,
            R.drawable.icon_record_animate_01,
            R.drawable.icon_record_animate_02,
            R.drawable.icon_record_animate_03,
            R.drawable.icon_record_animate_04,
            R.drawable.icon_record_animate_05,
            R.drawable.icon_record_animate_06,
            R.drawable.icon_record_animate_07,
            R.drawable.icon_record_animate_08,
            R.drawable.icon_record_animate_09,
            R.drawable.icon_record_animate_10,
            R.drawable.icon_record_animate_11};

    // 录音器状态消息
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message codes select the reaction: 0 calls onRecordStart, 1 onStopRecord, 4
            // onRecordStartError, 10 onPauseRecord (which does nothing), and 9 onVolumeChange with
            // the level in arg1. Other codes are ignored.
            switch (msg.what){
                case 4:
                    onRecordStartError();
                    break;
                case 0:
                    onRecordStart();
                    break;
                case 1:
                    onStopRecord();
                    break;
                case 10:
                    onPauseRecord();
                    break;
                case 9:
                    onVolumeChange(msg.arg1);
                    break;
            }
        }
    };

    private void onRecordStartError() {
        DialogHelper helper = new DialogHelper();
        // The dialog text asks the user to check the recording permission.
        helper.showAlertConfirmTip(this,getString(R.string.check_voice_record_permission),null);
    }

    private void onPauseRecord() {
    }

    private void onRecordStart(){
        YLog.d(TAG,"onRecordStart start recording...");
        tvTime.setTextColor(getResources().getColor(R.color.color_pub_recode_time_color));
        recordStart.setImageResource(R.drawable.icon_button_pause);
        // Resets the counter and schedules the first tick one second later, so the label first
        // reads 00:01 after a full second of recording.
        duration = 0;//记录录音时间
        tvTime.setText("00:00");
        handler.postDelayed(updater,1000);
    }

    private void onStopRecord(){
        // Removing updater stops the counter, so duration is final before the result is built.
        handler.removeCallbacks(updater);
        YLog.d(TAG, "onRecordStart end recording...");
        setCallbackData(null);//保存录音文件到原来的地址
    }

    /**
     * 停止录音
     */
    private void stopRecord(){
        // While recording, stop only requests a stop; the stop message later triggers onStopRecord
        // and the result. Otherwise the activity closes without calling setResult.
        if (mRecMicToMp3.isRecording()){
            mRecMicToMp3.stop();
        }else {
            finish();
        }
    }

    private void showRenameDialog(){
        DialogUtil.showInputDialog(this, new DialogUtil.DialogParams(getString(R.string.str_rename),localName,this),true,24);
    }

    /**
     * @param renamedFileName 新文件名，需自带扩展名
     */
    private void setCallbackData(String renamedFileName) {

        // Returns when no second was counted: no result is set and the activity stays open.
        if (0 == duration){
            return;
        }

        String fileName = localName;

        // renamedFileName存在的时候才进行重命名操作
        if (!TextUtils.isEmpty(renamedFileName)) {
            File renameFile = YFileHelper.newFileByName(renamedFileName);
            File currentFile = YFileHelper.getFileByName(localName);

            if (null != currentFile && currentFile.exists()) {
                currentFile.renameTo(renameFile);
                fileName = renamedFileName;
            }
        }
        // The launching intent is reused as the result, so its entororg_id and dir_id extras go
        // back too. The path extra holds a file name, not recordFile's absolute path, and duration
        // is in seconds.
        Intent intent = getIntent();
        intent.putExtra("path", fileName);
        intent.putExtra("duration", duration);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private Runnable updater = new Runnable() {
        public void run() {
            // Counts only while recording and not paused, but reposts itself every second either
            // way until onStopRecord removes it. For example, a duration of 125 shows 02:05.
            if (mRecMicToMp3.isRecording() && !mRecMicToMp3.isPause()){
                duration ++;
                if (tvTime != null){
                    tvTime.setText(String.format("%02d:%02d",duration / 60,duration % 60));
                }
            }
            handler.postDelayed(this,1000);
        }
    };

    /**
     * 声音大小变化时
     * @param value
     */
    private void onVolumeChange(int value){
        YLog.d(TAG, "onVolumeChange vol->" + value);
        if (mRecMicToMp3.isRecording()) {
            // Picks the highest step the level reaches: 47 is at least STEP3 (45) but below STEP4
            // (50), so volResIds[3] is shown. Levels below 30 keep volResIds[0].
            int resId = volResIds[0];
            // 30 40 45 50 55 60 65 70 75 80
            if (value >= STEP10) {
                resId = volResIds[10];
            } else if (value >= STEP9) {
                resId = volResIds[9];
            } else if (value >= STEP8) {
                resId = volResIds[8];
            } else if (value >= STEP7) {
                resId = volResIds[7];
            } else if (value >= STEP6) {
                resId = volResIds[6];
            } else if (value >= STEP5) {
                resId = volResIds[5];
            } else if (value >= STEP4) {
                resId = volResIds[4];
            } else if (value >= STEP3) {
                resId = volResIds[3];
            } else if (value >= STEP2) {
                resId = volResIds[2];
            } else if (value >= STEP1) {
                resId = volResIds[1];
            }
            recordShow.setImageResource(resId);
        }
    }

    /**
     * 参数初始化
     */
    private void initParams() {
        // The name is the current time formatted by DateUtil plus .mp3. createShareFile places the
        // file under the given org and folder, and a null result falls back to newFileByName.
        localName = DateUtil.formatYMDHMS(DateUtil.currentTime()) + ".mp3";
        String orgId = getIntent().getStringExtra("entororg_id");
        String folderId = getIntent().getStringExtra("dir_id");
        recordFile = YFileHelper.createShareFile(orgId,folderId,localName);
        if (null == recordFile) {
            recordFile = YFileHelper.newFileByName(localName);
        }

        // The recorder writes to recordFile's absolute path, with 8000 as its second argument, and
        // posts its state messages to handler.
        mRecMicToMp3 = new RecMicToMp3(recordFile.getAbsolutePath(), 8000);
        mRecMicToMp3.setHandle(handler);
    }

    @Override
    protected void onDestroy() {
        // Stops the recorder on every destroy, including after a confirmed back press while
        // recording.
        mRecMicToMp3.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mRecMicToMp3.isRecording()){
            // While recording, leaving needs confirmation. Only dialog_sure_btn calls the
            // Activity's own onBackPressed, which skips this override's prompt.
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null,getString(R.string.str_audio_record_giveup), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn){
                        AudioRecordActivity.super.onBackPressed();
                    }
                }
            }));
        }else {
            super.onBackPressed();
        }
    }
}
