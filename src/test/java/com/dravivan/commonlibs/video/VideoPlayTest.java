/*
 * Opens VideoViewActivity with a file path under "path", then calls surfaceCreated by hand, since
 * Robolectric never brings a surface up and the player opens the file only once it exists.
 * ShadowMediaPlayer decides what plays: a path registered with addMediaInfo plays, and any other
 * path fails, so the screen shows the error toast and finishes.
 */
package com.dravivan.commonlibs.video;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Video play: the player opens the file once the surface exists; an unplayable file closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
    }

    /** Opens the player (as the chat's video message does) and lets its surface come up. */
    private static VideoViewActivity play(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("path", path);
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface);
        // The fake holder keeps the callbacks the activity registered; each one is told that the
        // surface now exists.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    @Test
    public void playableFileStaysOpen() {
        // Registers the path as playable, with a duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/video/ok.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoViewActivity activity = play("/sdcard/video/ok.mp4");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unplayableFileSaysSoAndCloses() {
        // Nothing is registered for this path, so the shadow player reports an error.
        VideoViewActivity activity = play("/sdcard/video/missing.mp4");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.video_play_error), ShadowToast.getTextOfLatestToast());
    }
}
