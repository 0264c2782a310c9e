/*
 * Plays missyou.mp3 through the shared Mp3PlayerWrapper instance, binding it to this screen's seek
 * bar, play button and time label, and releases the player when the screen is destroyed.
 */
package com.dravivan.app.personalcenter;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.audio.Mp3PlayerWrapper;
import com.dravivan.commonlibs.baseui.BaseActivity;

public class PlayMusicActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        Mp3PlayerWrapper mp3PlayerWrapper = Mp3PlayerWrapper.getMp3PlayerWrapper();
        SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        TextView mTimes = (TextView) findViewById(R.id.tv_time);
        ImageButton mImageButton = (ImageButton) findViewById(R.id.imageButton);
        // The content is set and the views are bound before startPlay, so playback begins with its
        // controls already attached.
        mp3PlayerWrapper.updateContent("missyou.mp3",0,0);
        mp3PlayerWrapper.updateContentView(mSeekBar,mImageButton,false,R.drawable.kindergarten_create_on,R.drawable.xuehao_create_off,mTimes);
        mp3PlayerWrapper.startPlay();
    }

    @Override
    protected void onDestroy() {
        // The shared player stops the tune and lets go of this screen's views.
        Mp3PlayerWrapper.getMp3PlayerWrapper().release();
        super.onDestroy();
    }
}
