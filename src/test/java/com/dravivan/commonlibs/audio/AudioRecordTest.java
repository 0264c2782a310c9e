/*
 * Robolectric tests of the audio record screen, which share one record button for start, pause and
 * resume and a separate stop button. Time is advanced with ShadowLooper so the on-screen timer can
 * be checked at exact seconds. Stopping returns the file name and whole seconds in the result
 * intent, or a cancelled result if nothing was recorded. Back while recording does not finish the
 * screen.
 */
package com.dravivan.commonlibs.audio;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dravivan.TestSupport.microphoneHearsATone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio record screen: start, count only while not paused, stop returns the file and whole seconds. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {

    /** The SDK as the application starts it. */
    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
    }

    /**
     * Builds the screen with an explicit intent and runs it through setup, so each test starts
     * from a freshly created screen.
     */
    private static AudioRecordActivity open() {
        ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class));
        return controller.setup().get();
    }

    @Test
    public void recordPauseAndStopReturnTheRecordedSeconds() {
        // The microphone is primed before the screen opens, so the recording captures sound and
        // the output file is not empty.
        microphoneHearsATone();
        AudioRecordActivity activity = open();
        TextView time = activity.findViewById(R.id.tv_time);

        activity.findViewById(R.id.record_start).performClick();
        // Idling without advancing the clock runs only pending tasks, so the timer shows zero.
        ShadowLooper.idleMainLooper();
        assertEquals("00:00", time.getText().toString());
        // Advancing the main looper's clock by two seconds fires two timer ticks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:02", time.getText().toString());

        activity.findViewById(R.id.record_start).performClick(); // pause
        // During three seconds of pause the display stays at the last value.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:02", time.getText().toString());
        activity.findViewById(R.id.record_start).performClick(); // resume
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One more second after resuming gives 2 + 1 = 3. The three paused seconds are not
        // counted.
        assertEquals("00:03", time.getText().toString());

        activity.findViewById(R.id.record_stop).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The duration extra holds the same three whole seconds the timer showed, and -1 marks a
        // missing extra.
        assertEquals(3L, result.getLongExtra("duration", -1));
        // The path extra is a file name that YFileHelper resolves to the recorded file.
        String name = result.getStringExtra("path");
        assertTrue(name.endsWith(".mp3"));
        assertTrue(YFileHelper.getFileByName(name).length() > 0);
    }

    @Test
    public void stopWithoutRecordingLeavesWithoutAResult() {
        AudioRecordActivity activity = open();
        // Stop without a start still finishes the screen, but returns a cancelled result.
        activity.findViewById(R.id.record_stop).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void backWhileRecordingAsksFirst() {
        AudioRecordActivity activity = open();
        activity.findViewById(R.id.record_start).performClick();
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
