/*
 * Drives one audio clip's playback inside a list row and keeps that row's progress bar, play/pause
 * button and time label in step. The adapter supplies the clip through updateContent and the view
 * ids through updateContentView. startPlay creates a Player that reports progress through
 * onProgressCallback, which is reposted as a Handler message so that doUpdateProgress touches
 * views on this handler's thread. Views are looked up afresh on each update by finding the child
 * of rootView tagged with playId, so recycled rows are reached by tag rather than held.
 */
package com.dravivan.commonlibs.baseui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.audio.Player;
import com.dravivan.commonlibs.audio.PlayerCallback;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

/**
 * 音频播放控件应用于列表adapter wrapper类</br>
 *
 *
 */
public class AdapterPlayerWrapper extends Handler implements PlayerCallback {

    // 当前音频文件名称、时间戳、position、对应view控件的tag
    private String fileName;
    private String timestamp;
    private int position;
    /**
     * Must equal the tag set on the row view; getSeekBar, getPlayButton and getTextView find the
     * row through it.
     */
    private String playId;

    // 滚动条开始position、滚动条结束position
    private int beginPosition;
    /**
     * With beginPosition, the visible list range set by updatePosition; when hideProgress is on,
     * progress updates for rows outside it are dropped.
     */
    private int endPosition;

    // 进度条、播放按钮、音频进度资源id
    private int seekResId, playBtnResId;
    // 播放图标、暂停图标资源id
    private int playIconRes, pauseIconRes;
    // 总秒数显示TextView资源id
    private int txtResId;
    // 是否隐藏进度条
    private boolean hideProgress = true;
    /**
     * Set by startPlay, cleared by stopPlay and when a callback reports currentPos equal to total.
     */
    private boolean isPlaying;
    private Player player;
    private View rootView;

    public void updateContent(String fileName, int position, String timestamp,
                              String playId){
        this.fileName = fileName;
        this.position = position;
        this.timestamp = timestamp;
        this.playId = playId;
    }

    public void updateContentView(int process,int playBtn, boolean hidden, int playIconRes,
                            int pauseIconRes, int txtRes, View rootView){
        this.hideProgress = hidden;
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
        this.seekResId = process;
        this.playBtnResId = playBtn;
        this.txtResId = txtRes;
        this.rootView = rootView;
    }

    public boolean sameFile(String fileName){
        boolean same = false;
        if(fileName != null && fileName.equals(this.fileName)){
            same = true;
        }
        return same;
    }

    public boolean sameTimestamp(String timestamp){
        boolean same = false;
        if(timestamp != null && timestamp.equals(this.timestamp)){
            same = true;
        }
        return same;
    }

    /**
     * Returns the playing flag only when asked about the clip this wrapper holds; any other id
     * gives false.
     */
    public boolean isPlaying(String playId){
        boolean playing = false;
        if(this.playId != null && this.playId.equals(playId)){
            playing = this.isPlaying;
        }
        return playing;
    }

    /**
     * Stops any earlier Player first so one wrapper never drives two at once; fileName must
     * already be set through updateContent.
     */
    public void startPlay(){
        stopPlay();
        player = new Player(0);
        player.setProgressCallback(this);
        player.startPlay(YFileHelper.getFileByName(fileName));
        isPlaying = true;
    }

    /**
     * Resets the row to its idle look: progress 0, the bar hidden if hideProgress is set, and the
     * play icon shown.
     */
    public void stopPlay(){
        if(player != null){
            player.stopPlay();
            player = null;
        }
        isPlaying = false;
        ProgressBar audioProgress = this.getSeekBar();
        if(audioProgress != null){
            audioProgress.setProgress(0);
            if(hideProgress){
                audioProgress.setVisibility(View.GONE);
            }
        }
        ImageButton playBtn = this.getPlayButton();
        if(playBtn != null){
            playBtn.setImageResource(this.playIconRes);
        }
    }

    public void updatePosition(int beginPosition, int endPosition){
        this.beginPosition = beginPosition;
        this.endPosition = endPosition;
    }

    /**
     * Example: position 7 with range 3 to 6 gives false, so nothing is drawn for an off-screen
     * row; without hideProgress every row counts as in range.
     */
    private boolean isInRange(){
        boolean result = true;
        if(!hideProgress){
            // 如果不能自动隐藏进度条直接返回
            return result;
        }
        if(position < beginPosition || position > endPosition){
            result = false;
        }
        return result;
    }

    /**
     * The playing flag is cleared before the range check, so a finished clip reads as stopped even
     * when its row is off-screen. Each progress unit is multiplied by 20 and formatted as mm:ss,
     * with current and total separated by a backslash. For example, currentPos 25 of total 100
     * sets the bar to 25 and shows 25*20 against 100*20.
     */
    private void doUpdateProgress(int currentPos,int total){
        if(currentPos == total){
            isPlaying = false;
        }
        if(!isInRange()){
            return;
        }
        ProgressBar audioProgress = this.getSeekBar();
        if(audioProgress == null){
            return;
        }
        if(!isPlaying){
            // 停止播放、播放完成，需隐藏进度条、同时切换为播放图标
            if(hideProgress){
                audioProgress.setVisibility(View.GONE);
            }
            audioProgress.setProgress(0);
            TextView leftTimeTxt = this.getTextView();
            if(leftTimeTxt != null){
                leftTimeTxt.setText("00:00\\"+ DateUtil.format(total * 20,
                        "mm:ss"));
            }
            ImageButton playImgBtn = this.getPlayButton();
            if(playImgBtn != null){
                playImgBtn.setImageResource(this.playIconRes);
            }
        }else{
            // 正在播放
            audioProgress.setVisibility(View.VISIBLE);
            audioProgress.setProgress(currentPos*100/total);
            TextView leftTimeTxt = this.getTextView();
            if(leftTimeTxt != null){
                leftTimeTxt.setText(DateUtil.format(currentPos * 20, "mm:ss")
                        + "\\"+ DateUtil.format(total * 20, "mm:ss"));
            }
            ImageButton playImgBtn = this.getPlayButton();
            if(playImgBtn != null){
                playImgBtn.setImageResource(this.pauseIconRes);
            }
        }
    }

    private ProgressBar getSeekBar(){
        if(rootView != null){
            View convertView = rootView.findViewWithTag(playId);
            if(convertView != null){
                return (ProgressBar)convertView.findViewById(seekResId);
            }
        }
        return null;
    }

    private ImageButton getPlayButton(){
        if(rootView != null){
            View convertView = rootView.findViewWithTag(playId);
            if(convertView != null){
                return (ImageButton)convertView.findViewById(playBtnResId);
            }
        }
        return null;
    }

    private TextView getTextView(){
        if(rootView != null){
            View convertView = rootView.findViewWithTag(playId);
            if(convertView != null){
                return (TextView)convertView.findViewById(txtResId);
            }
        }
        return null;
    }

    @Override
    public void onProgressCallback(int currentPos, int total) {
        // Hands the values to this Handler's own thread as message code 100000, with currentPos in
        // arg1 and total in arg2.
        this.obtainMessage(100000, currentPos, total).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 100000){
            this.doUpdateProgress(msg.arg1, msg.arg2);
        }
        super.handleMessage(msg);
    }

    /**
     * Stops playback and clears fileName, so sameFile then matches no name.
     */
    public void release(){
        this.stopPlay();
        this.fileName = null;
    }
}
