package com.dravivan.commonlibs.video;

/**
 * 播放本地视频(extra "path"), 同 VideoPlayActivity
 */
public class VideoViewActivity extends VideoPlayActivity {
}
