/*
 * Plays the video whose path comes in the "path" extra full screen on a SurfaceView, and closes
 * the page when playback ends. Creating the surface calls play(), which builds a MediaPlayer bound
 * to that surface. onPrepared and onVideoSizeChanged each set a flag, and whichever callback finds
 * both flags true calls startVideoPlayback, which sizes the surface and starts playing. On pause
 * the position is saved if the player was playing and the player is released; startVideoPlayback
 * later seeks back to that position.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 视频播放页
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    private static final String TAG = VideoPlayActivity.class.getSimpleName();
    private MediaPlayer mMediaPlayer = null;
    private SurfaceView surface;
    private SurfaceHolder holder;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    /**
     * Set in onPause only when the player was playing and cleared on completion;
     * startVideoPlayback reads it to decide whether to jump to lastPos.
     */
    private boolean isPaused = false;
    private int lastPos = 0;// 暂停位置

    /**
     * Both launchers put the path and the portrait flag under the "path" and "pt" extras, which
     * surfaceCreated and onCreate read.
     */
    public static void actionLuanch(Activity context,String path, boolean port) {
        context.startActivity(new Intent(context.getBaseContext(), VideoPlayActivity.class)
                .putExtra("path", path).putExtra("pt", port));
    }
    public static void actionLuanch(Context context,String path, boolean port) {
        context.startActivity(new Intent(context, VideoPlayActivity.class)
                .putExtra("path", path).putExtra("pt", port));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();

        // Portrait is locked only when "pt" is true. initTitle must run after this because it
        // reads the requested orientation back.
        if(getIntent().getBooleanExtra("pt",false)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        initTitle();
        surface = (SurfaceView) this.findViewById(R.id.surface);
        holder = surface.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    /**
     * Shows the back button that matches the requested orientation, hides the other one, and makes
     * the shown button close the page. Any requested orientation other than portrait uses the
     * landscape button.
     */
    private void initTitle(){
        View titleLay = null;
        View titleLayTmp = null;
        if(this.getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            titleLay = this.findViewById(R.id.title_back_port);
            titleLayTmp = this.findViewById(R.id.title_back_land);
            titleLayTmp.setVisibility(View.GONE);
        }else{
            titleLay = this.findViewById(R.id.title_back_land);
            titleLayTmp = this.findViewById(R.id.title_back_port);
            titleLayTmp.setVisibility(View.GONE);
        }

        titleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayActivity.this.finish();
            }
        });
    }
    /*
     * 播放
     */
    private void play(String path) {
        // Runs from surfaceCreated, so the holder already has a surface when setDisplay binds it.
        // prepare() blocks until the source is ready; any failure is logged, shown as a toast, and
        // the page is finished.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(holder);
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            YLog.e(e);
            ToastUtils.showMessage(R.string.video_play_error);
            this.finish();
        }
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero size means the size is not known yet, so neither the flag nor the stored size
        // changes.
        if (width == 0 || height == 0) {
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }

    }

    /**
     * Scales the video up to fit the screen while keeping its aspect ratio, using the smaller of
     * the two ratios, but only when the screen is larger on both sides; otherwise the video size
     * is kept. For a 1080x1920 screen and a 640x360 video, rW is 1.6875 and rH is about 5.33, so
     * pecent is 1.6875 and the surface is set to 1080x607.
     */
    private void startVideoPlayback() {
        int screenWidth = UIUtils.getScreenWidth();
        int screenHeight = UIUtils.getScreenHeight();

        float rW = screenWidth * 1.0f / mVideoWidth;
        float rH = screenHeight * 1.0f / mVideoHeight;
        float pecent = 1.0f;
        if (rW > 1 && rH > 1) {
            if (rW > rH) {
                pecent = rH;
            } else {
                pecent = rW;
            }
        }

        holder.setFixedSize((int) (mVideoWidth * pecent),
                (int) (mVideoHeight * pecent));
        mMediaPlayer.start();

        YLog.d(TAG, "startVideoPlayback  is Last paused:" + isPaused
                + "  lastPos:" + lastPos);

        // A player built after a pause starts from the beginning, so it is moved to the saved
        // position.
        if (isPaused) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(lastPos);
            mMediaPlayer.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        isPaused = false;
        this.finish();
    }

    @Override
    protected void onPause() {

        // The position is saved only while playing, so pausing before playback starts leaves the
        // earlier values in place.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            isPaused = true;
            lastPos = mMediaPlayer.getCurrentPosition();
        }
        // Releasing here makes the next surfaceCreated build a new player. The field is nulled, so
        // the later call from onDestroy does nothing.
        releaseMediaPlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Playback starts only once a surface exists, and each time the surface is created a new
        // player is built.
        play(this.getIntent().getStringExtra("path"));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

}
