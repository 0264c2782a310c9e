/*
 * Plays one named audio file through a Player and mirrors its progress onto optional views: a
 * progress bar, a play/pause button, a time label and a VolumeView. Player progress callbacks are
 * re-posted to this Handler as message 100000 and applied in doUpdateProgress on its Looper, while
 * volume callbacks go through uiUpdatehandler. Callers set the file with updateContent and then
 * bind views with updateContentView, because updateContent drops the bar and the button. playAudio
 * uses fileName, timestamp and isPlaying to decide whether a request toggles the current item or
 * replaces it.
 */
package com.dravivan.commonlibs.audio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

/**
 * 音频播放wrapper
 *
 */
public class AudioPlayerWrapper extends Handler implements PlayerCallback {

    /**
     * 当前播放文件名
     */
    private String fileName;

    /**
     * Only the deprecated updateContent overload sets this and only isInRange reads it, so it
     * stays 0 otherwise.
     */
    @Deprecated
    private int position;

    /**
     * 进度条,可能为null
     */
    private ProgressBar seek;

    /**
     * 播放按钮，可能为null
     */
    private ImageButton ibtnPlayPause;

    /**
     * 是否播放
     */
    private boolean isPlaying;

    /**
     * 是否需要小于某个位置才隐藏进度条
     */
    private boolean isHideProgress = true;

    /**
     * 图标资源ID
     */
    private int playIconRes;

    private int pauseIconRes;

    /**
     * 时间显示
     */
    private TextView mTextView;

    private Player player;

    /**
     * Paired with fileName, so playing the same file under a different timestamp counts as new
     * content in playAudio.
     */
    private long timestamp;


    /**
     * 振幅显示控件
     */
    private VolumeView mVolumeView;


    /**
     * 第一次开始
     */
    private boolean isSet = false;

    @Deprecated
    public void updateContent(String fileName, int position, long timestamp) {
        seek = null;
        ibtnPlayPause = null;
        this.fileName = fileName;
        this.position = position;
        this.timestamp = timestamp;
    }

    /**
     * 更新内容
     *
     * @param fileName
     * @param timestamp
     */
    public void updateContent(String fileName, long timestamp) {
        // Clears the bar and the button, so updateContentView must follow for the new content to
        // show progress.
        seek = null;
        ibtnPlayPause = null;
        this.fileName = fileName;
        this.timestamp = timestamp;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @param seek
     * @param ibtnPlayPause
     * @param isHideProgress 是否需要小于某个位置才隐藏进度条
     * @param playIconRes
     * @param pauseIconRes
     */
    public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause, boolean isHideProgress, int playIconRes, int pauseIconRes, TextView mTextView) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.isHideProgress = isHideProgress;
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
        this.mTextView = mTextView;
    }

    /**
     *
     * @param seek
     * @param ibtnPlayPause
     * @param isHideProgress
     * @param playIconRes
     * @param pauseIconRes
     */
    public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause, boolean isHideProgress, int playIconRes, int pauseIconRes) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.isHideProgress = isHideProgress;
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
    }

    /**
     * 设置音量振幅显示控件
     *
     * @param mVolumeView
     */

    public void updateContentView(VolumeView mVolumeView){
        // Switching to the volume display drops the progress bar and forces isHideProgress to
        // true, while the button and the text view stay bound.
        seek = null;
        isHideProgress = true;
        this.mVolumeView = mVolumeView;
    }

    /**
     * 是否是相同的文件名
     *
     * @param fileName
     * @return
     */
    public boolean isSameFile(String fileName) {
        // A null argument never matches, even when no file is set.
        if (fileName != null && fileName.equals(this.fileName)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSameTime(long timestamp){
        if(this.timestamp == timestamp){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是当前正在播放的文件
     *
     * @param fileName
     * @return
     */
    public boolean isPlaying(String fileName) {
        if (isSameFile(fileName)) {
            return isPlaying;
        } else {
            return false;
        }
    }

    /**
     * 开始播放
     */
    @Deprecated
    public void startPlay() {
        // stopPlay first releases any previous Player and resets the views. isSet makes the first
        // progress update switch the button to the pause icon. This overload routes volume to the
        // internal mPlayVolumeCallBack, which drives mVolumeView.
        stopPlay();
        player = new Player(0);
        player.setPlayVolumeCallBack(mPlayVolumeCallBack);//设置音量播放监听
        isSet = true;
        player.setProgressCallback(this);
        player.startPlay(YFileHelper.getFileByName(fileName));
        isPlaying = true;
    }

    /**
     * 开始播放(使用传入的音量回调)
     */
    public void startPlay(PlayVolumeCallBack playVolumeCallBack) {
        // Same sequence as the deprecated overload, but the caller's callback receives the volume
        // changes, so the internal route to mVolumeView is not used.
        stopPlay();
        player = new Player(0);
        player.setPlayVolumeCallBack(playVolumeCallBack);//设置音量播放监听
        isSet = true;
        player.setProgressCallback(this);
        player.startPlay(YFileHelper.getFileByName(fileName));
        isPlaying = true;
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (player != null) {
            player.stopPlay();
            player = null;
        }
        isPlaying = false;

        // With isHideProgress set, the bar is also hidden; otherwise it stays visible at 0.
        if (seek != null) {
            seek.setProgress(0);
            if (isHideProgress) {
                seek.setVisibility(View.GONE);
            }
        }
        if (ibtnPlayPause != null) {
            ibtnPlayPause.setImageResource(playIconRes);
        }
        clearVolumeView();

    }

    /**
     * 更新音振幅进度
     * @param value 播放音量
     * @param progress 进度
     */
    public void updateVolumeView(int value,float progress){
        if(mVolumeView != null){
            mVolumeView.setVolumeAndProgress(value, progress);
        }
    }

    /**
     * 清空播放进度
     */
    public void clearVolumeView(){
        if (mVolumeView != null){
            mVolumeView.setVolumeAndProgress(0,0f);
        }
    }


    private PlayVolumeCallBack mPlayVolumeCallBack = new PlayVolumeCallBack() {
        @Override
        public void onVolumeChange(double value,float f) {
            // The values are handed to uiUpdatehandler as a message instead of being applied here.
            // The double volume is truncated into arg1, and the float progress is boxed into obj.
            Message message = uiUpdatehandler.obtainMessage();
            message.arg1 = (int)value;
            message.obj = f;
            message.sendToTarget();
        }
    };

    @Deprecated
    private int beginPosition;

    @Deprecated
    private int endPosition;

    /**
     * 更新回显区域
     *
     * @param beginPosition
     * @param endPosition
     */
    @Deprecated
    public void updatePosition(int beginPosition, int endPosition) {
        this.beginPosition = beginPosition;
        this.endPosition = endPosition;
    }

    /**
     * With isHideProgress false, every position counts as in range. Otherwise position must lie
     * within beginPosition..endPosition inclusive. All three default to 0, so when only the
     * non-deprecated methods are used, 0 lies within 0..0 and updates pass.
     */
    @Deprecated
    private boolean isInRange() {
        if (!isHideProgress) {
            return true;
        }
        if (position < beginPosition || position > endPosition) {
            return false;
        }
        return true;
    }

    /**
     * 更新界面进度
     *
     * @param value
     * @param total
     */
    private void doUpdateProgress(int value, int total) {
        // Reaching the end (value equal to total) clears isPlaying, which sends this update down
        // the stop branch below.
        if (value == total) {
            isPlaying = false;
            clearVolumeView();
        }
        if (!isInRange()) {
            return;
        }
        if (!isPlaying) {
            stopPlay();
            if (seek != null) {
                if (isHideProgress) {
                    seek.setVisibility(View.GONE);
                }
                seek.setProgress(0);
            }
            if(mTextView != null) {
                // Progress units are multiplied by 20 before DateUtil.format. After a stop, the
                // label shows zero elapsed against the total.
                mTextView.setText("00:00\\" + DateUtil.format(total * 20, "mm:ss"));
            }
            if (ibtnPlayPause != null) {
                ibtnPlayPause.setImageResource(playIconRes);
            }
        } else {
            if (seek != null) {
                seek.setVisibility(View.VISIBLE);
                // The bar shows a percentage: value 50 of total 200 gives 50*100/200 = 25.
                seek.setProgress(value * 100 / total);
            }
            if(mTextView != null){
                mTextView.setText(DateUtil.format(value * 20, "mm:ss") + "\\" + DateUtil.format(total * 20, "mm:ss"));
            }
            // isSet, raised by startPlay, limits the icon swap and the animation start to the
            // first update of a run. The animation is started through the button's post, not
            // inline.
            if (ibtnPlayPause != null&&isSet) {
                ibtnPlayPause.setImageResource(pauseIconRes);
                isSet = false;

                if (ibtnPlayPause.getDrawable() instanceof AnimationDrawable) {
                    final AnimationDrawable animationDrawable =(AnimationDrawable) ibtnPlayPause.getDrawable();
                    ibtnPlayPause.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });
                }

            }
        }

    }



    /**
     * Applies volume messages from mPlayVolumeCallBack. Out-of-range or negative levels clear the
     * VolumeView; other levels update it with the level and the progress. It is built with the
     * no-argument constructor, so it is bound to the Looper of the thread that creates this
     * wrapper.
     */
    private Handler uiUpdatehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int value = msg.arg1;
            float progress = (Float)msg.obj;
            if (!isInRange()){
                clearVolumeView();
                return;
            }
            if (value < 0){
               clearVolumeView();
            }else {
                updateVolumeView(value,progress);
            }


        }

    };




    @Override
    public void onProgressCallback(int value, int total) {
        // Posting instead of handling the update here makes the view updates run on this Handler's
        // Looper thread. 100000 is the tag checked in handleMessage, with value and total carried
        // in arg1 and arg2.
        obtainMessage(100000, value, total).sendToTarget();

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100000) {
            doUpdateProgress(msg.arg1, msg.arg2);
        }
        super.handleMessage(msg);
    }

    /**
     * 释放资源
     */
    public void release() {
        stopPlay();
        // Drops pending volume messages. Clearing fileName makes the next playAudio call count as
        // new content.
        uiUpdatehandler.removeCallbacksAndMessages(null);
        seek = null;
        fileName = null;
    }

    /**
     * 音频播放
     *
     * @param playFile
     * @param playVolumeCallBack
     */
    public void playAudio(String playFile, long timestamp, PlayVolumeCallBack playVolumeCallBack) {
        // The same file and timestamp toggle playback: a playing item stops, and a stopped one
        // restarts with a new Player. Anything else replaces the content, which unbinds the bar
        // and the button, and then starts playing. ProductConfig.isGreenUI chooses between the
        // caller's volume callback and the internal one.
        if (isSameFile(playFile) && isSameTime(timestamp)) {
            if (isPlaying(playFile)) {
                stopPlay();
            } else {
                if (ProductConfig.isGreenUI()) {
                    startPlay(playVolumeCallBack);
                } else {
                    startPlay();
                }
            }
        } else {
            updateContent(playFile,timestamp);
            if (ProductConfig.isGreenUI()) {
                startPlay(playVolumeCallBack);
            } else {
                startPlay();
            }

        }
    }

}
