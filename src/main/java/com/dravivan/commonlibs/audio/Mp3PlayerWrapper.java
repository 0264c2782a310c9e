/*
 * Plays one audio file at a time through a single shared MediaPlayer and mirrors its progress onto
 * whichever SeekBar, play/pause ImageButton and TextView are currently bound. The class is itself
 * a Handler: startPlay queues a PROGRESS_UPDATE message after 500 ms, handleMessage reads the
 * player position, passes it to doUpdateProgress and requeues while isPlaying holds. Callers set
 * the file, list position and timestamp with updateContent, then bind views with
 * updateContentView, then call startPlay, which dereferences the SeekBar. updatePosition records
 * the visible row range so rows scrolled out of view get no updates, and completion or stopPlay
 * releases the player and resets the views.
 */
package com.dravivan.commonlibs.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.IOException;

public class Mp3PlayerWrapper extends Handler implements
        SeekBar.OnSeekBarChangeListener {
    private static Mp3PlayerWrapper instance;
    /**
     * Used only as the message code for the periodic refresh; the value is just an identifier.
     */
    private static final int PROGRESS_UPDATE = 100000;

    private MediaPlayer player;
    private String fileName;
    private boolean isPlaying;
    /**
     * Only compared by sameTimestamp, so callers can tell two entries that share a file name
     * apart.
     */
    private long timestamp;
    private SeekBar seek;
    private int beginPosition;
    private int endPosition;
    /**
     * List position of the entry being played; isInRange checks it against beginPosition and
     * endPosition.
     */
    private int position;
    private ImageButton ibtnPlayPause;
    private int playIconRes;
    private int pauseIconRes;
    private TextView mTextView;
    /**
     * When true, the SeekBar is hidden whenever playback is not running and view updates are
     * limited to the visible range.
     */
    private boolean hideProgress = true;
    /**
     * When set, the TextView shows only a seconds value instead of the "current-total" pair.
     */
    private boolean isOnlyShowFrame;

    public void setOnlyShowFrame(boolean isOnlyShowFrame) {
        this.isOnlyShowFrame = isOnlyShowFrame;
    }

    private Mp3PlayerWrapper() {
    }

    /**
     * The no-argument Handler constructor binds this instance to the Looper of the thread that
     * makes the first call.
     */
    public synchronized static Mp3PlayerWrapper getMp3PlayerWrapper() {
        if (instance == null) {
            instance = new Mp3PlayerWrapper();
        }
        return instance;
    }

    /**
     * 准备时间轴和播放按钮
     */
    public void updateContent(String file, int pos, long timestamp) {
        // Clearing the old views keeps ticks from writing to the previous entry's widgets;
        // updateContentView must run before startPlay, since startPlay calls seek.setMax.
        this.seek = null;
        this.ibtnPlayPause = null;
        this.fileName = file;
        this.position = pos;
        this.timestamp = timestamp;
    }

    /**
     * 更新数据 设置
     */
    public void updateContentView(SeekBar seek, ImageButton ibtnPlayPause,
                                  boolean isHideProgress, int playIconRes, int pauseIconRes, TextView tv) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.hideProgress = isHideProgress;
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
        this.mTextView = tv;
    }

    /**
     * 更新数据 设置
     */
    public void updateContentView(SeekBar seek, ImageButton ibtnPlayPause,
                                  boolean isHideProgress, int playIconRes, int pauseIconRes) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.hideProgress = isHideProgress;
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
    }

    /**
     * A null argument always gives false, even when no file is set.
     */
    public boolean sameFile(String file) {
        if (file == null) {
            return false;
        }
        if (file.equals(this.fileName)) {
            return true;
        }
        return false;
    }

    public boolean sameTimestamp(long timestamp) {
        return this.timestamp == timestamp;
    }

    public boolean isPlaying(String file) {
        if (sameFile(file)) {
            return isPlaying;
        }
        return false;
    }

    /**
     * Playback begins only once the player reports that it is prepared.
     */
    MediaPlayer.OnPreparedListener mOnpreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    };
    /**
     * Natural end of the file goes through stopPlay, so the player is released and the views are
     * reset.
     */
    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlay();
        }
    };

    /**
     * A new player is created only when none exists; with one already playing, the call just
     * refreshes the views and restarts the tick chain.
     */
    public void startPlay() {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(YFileHelper.getPathByName(fileName));
                // The first tick is queued before the synchronous prepare, so it arrives 500 ms
                // later with the player already prepared.
                sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
                player.setOnPreparedListener(mOnpreparedListener);
                player.setOnCompletionListener(mOnCompletionListener);
                player.prepare();
            } else {
                if (player.isPlaying()) {
                    doUpdateProgress(player.getCurrentPosition(),
                            player.getDuration());
                    // Removing pending ticks before queuing keeps only one refresh chain alive.
                    removeMessages(PROGRESS_UPDATE);
                    sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
                }
            }
            isPlaying = true;
            // Duration is in milliseconds, so the positions the ticks pass to setProgress map
            // straight onto the bar.
            seek.setMax(player.getDuration());
            seek.setOnSeekBarChangeListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending ticks are removed first so handleMessage never reads a player that has already been
     * released.
     */
    public void stopPlay() {
        removeMessages(PROGRESS_UPDATE);
        if (player != null) {
            doUpdateProgress(0, player.getDuration());
            player.stop();
            player.release();
            // Clearing the field makes the next startPlay build a fresh player.
            player = null;
        }
        isPlaying = false;
        if (seek != null) {
            seek.setProgress(0);
            if (hideProgress) {
                seek.setVisibility(View.GONE);
            }
        }
        if (ibtnPlayPause != null) {
            ibtnPlayPause.setImageResource(playIconRes);
        }
    }

    /**
     * 记录当前postion所显示的条目的位置
     */
    public void updatePosition(int begin, int end) {
        this.beginPosition = begin;
        this.endPosition = end;
    }

    /**
     * 判断 当前播放的语音所对应的位置是否可见
     */
    private boolean isInRange() {
        // With begin 3 and end 8, position 8 is in range and position 9 is not.
        if (!hideProgress) {
            return true;
        }
        return (position < beginPosition || position > endPosition) ? false
                : true;
    }

    /**
     * 更新控件状态
     *
     */
    private void doUpdateProgress(int curFrame, int totalFrame) {
        YLog.d("curFrame=" + curFrame + "totalFrame =" + totalFrame);
        // 表示播放完成的时候调用的方法
        if (curFrame == totalFrame) {
            isPlaying = false;
        }
        // The isPlaying flag has already been updated, so an off-screen entry still ends its tick
        // chain correctly.
        if (!isInRange()) {
            return;
        }
        if (!isPlaying) {
            if (seek != null) {
                // 隐藏进度条
                if (hideProgress) {
                    seek.setVisibility(View.GONE);
                }
                // 设置进度开始
                seek.setProgress(curFrame);
            }
            if (mTextView != null) {
                if (!isOnlyShowFrame) {
                    StringBuilder builder = new StringBuilder(DateUtil.format(
                            curFrame, "mm:ss"));
                    builder.append("-");
                    builder.append(DateUtil.format(totalFrame, "mm:ss"));
                    mTextView.setText(builder.toString());
                } else {
                    mTextView.setText(DateUtil.format(totalFrame, "ss") + "s");
                }
            }
            if (ibtnPlayPause != null) {
                ibtnPlayPause.setImageResource(playIconRes);
            }
        } else {
            if (seek != null) {
                seek.setVisibility(View.VISIBLE);
                seek.setProgress(curFrame);
            }
            if (mTextView != null) {
                if (!isOnlyShowFrame) {
                    StringBuilder builder = new StringBuilder(DateUtil.format(
                            curFrame, "mm:ss"));
                    builder.append("-");
                    builder.append(DateUtil.format(totalFrame, "mm:ss"));
                    mTextView.setText(builder.toString());
                } else {
                    // Remaining time, e.g. 9000 − 3000 = 6000 ms, is formatted with the "ss"
                    // pattern and a trailing "s".
                    int i = totalFrame - curFrame;
                    YLog.d("i" + i);
                    mTextView.setText(DateUtil.format(i, "ss") + "s");
                }
            }
            if (ibtnPlayPause != null) {
                ibtnPlayPause.setImageResource(pauseIconRes);
            }
        }
    }

    /**
     * Requeues only while isPlaying holds, so the chain ends after doUpdateProgress sees the end
     * or stopPlay clears the flag.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == PROGRESS_UPDATE) {
            doUpdateProgress(player.getCurrentPosition(), player.getDuration());
            if (isPlaying) {
                sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
            }
        }
        super.handleMessage(msg);
    }

    /**
     * Besides stopping, drops the view and file references so the singleton holds no widgets.
     */
    public void release() {
        stopPlay();
        seek = null;
        ibtnPlayPause = null;
        mTextView = null;
        fileName = null;
    }

    /**
     * Only drags by the user seek the player; setProgress calls made by the tick code come in with
     * fromUser false and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            if (player != null) {
                player.seekTo(progress);
                doUpdateProgress(player.getCurrentPosition(),
                        player.getDuration());
                removeMessages(PROGRESS_UPDATE);
                // Restarts the tick chain so the next automatic refresh comes a full 500 ms after
                // the seek.
                sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
