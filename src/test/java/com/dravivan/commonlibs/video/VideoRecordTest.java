/*
 * Covers three recording screens. VideoRecordActivity and RMVideoRecordActivity record while the
 * button is held; VideoCaptureActivity records between two taps. Each test starts its screen
 * through the screen's static jump from a plain caller activity, checks the started intent, and
 * builds the screen from it. It then brings the surface up with surfaceCreated followed by
 * surfaceChanged at 720x1280. Time runs on the main looper's fake clock, so idling for a set time
 * stands in for holding the button, and the "duration" extra equals the idled time exactly.
 * @Before adds one back camera at index 0, because the shadow camera list starts empty.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video record (the MediaRecorder one and the RMMP4 one the chat and the publish screens open) and
 * video capture: the camera comes up with the surface, recording runs while the button is held (or
 * between two taps), and the screen returns the path with the recorded time.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {
    /**
     * The same path goes into every jump and must come back unchanged in the result.
     */
    private static final String PATH = "/sdcard/video/clip.mp4";

    @Before
    public void device() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Opens the screen the caller's jump starts, and brings its surface up. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the jump targets the expected screen and carries the path before building
        // the activity from that same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(PATH, intent.getStringExtra("path"));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            // surfaceChanged follows surfaceCreated for every callback, in that order, giving the
            // surface a 720x1280 size.
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        return activity;
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (1,1) stamped with the current uptime; idling afterwards runs
        // anything the touch posted.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void assertResult(Activity activity, long duration) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PATH, shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The default of -1 makes a missing duration extra fail the check.
        assertEquals(duration, shadowOf(activity).getResultIntent().getLongExtra("duration", -1));
    }

    private static VideoRecordActivity openRecorder() {
        Activity caller = caller();
        VideoRecordActivity.jump(caller, PATH, 3);
        return open(VideoRecordActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void holdingTheButtonRecordsAndOkReturnsTheClip() {
        VideoRecordActivity activity = openRecorder();
        View button = activity.findViewById(R.id.btrecord);
        touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(activity.isRecoding);
        // 1500 ms on the fake clock, so the clip returned after OK is exactly 1500 ms long.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(activity.isRecoding);

        activity.findViewById(R.id.ibtn_ok).performClick();
        assertResult(activity, 1500);
    }

    @Test
    public void aClipOfUnderASecondIsRefused() {
        VideoRecordActivity activity = openRecorder();
        View button = activity.findViewById(R.id.btrecord);
        touch(button, MotionEvent.ACTION_DOWN);
        // 500 ms is under the one-second minimum, so OK shows the too-short toast and the screen
        // stays open.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP);

        activity.findViewById(R.id.ibtn_ok).performClick();
        assertEquals(activity.getString(R.string.video_record_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recordingStopsByItselfAtEightSeconds() {
        VideoRecordActivity activity = openRecorder();
        touch(activity.findViewById(R.id.btrecord), MotionEvent.ACTION_DOWN);
        // Idling 9 s runs past the 8 s limit. Recording stops by itself and the screen finishes
        // with 8000, not 9000, without OK being pressed.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(activity.isRecoding);
        assertResult(activity, 8000);
    }

    @Test
    public void switchingToACameraThatDoesNotOpenShowsTheHintAndTheScreenStays() {
        // a second camera, which faces the back too: the switch looks for a front one and opens none
        Camera.CameraInfo second = new Camera.CameraInfo();
        second.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, second);
        VideoRecordActivity activity = openRecorder();

        // After the switch fails to open a camera, the record-permission hint shows in a dialog
        // and the screen stays up.
        activity.findViewById(R.id.ibtn_switch).performClick();
        activity.findViewById(R.id.surface).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.check_video_audio_record_permission),
                ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void captureStartsAndStopsWithTaps() {
        Activity caller = caller();
        VideoCaptureActivity.jump(caller, PATH, 4);
        VideoCaptureActivity activity = open(VideoCaptureActivity.class, shadowOf(caller).getNextStartedActivity());
        // The capture screen has no OK button; the stopping tap returns the result by itself.
        assertEquals(View.GONE, activity.findViewById(R.id.ibtn_ok).getVisibility());
        View button = activity.findViewById(R.id.btrecord);
        button.performClick();
        // Twenty seconds on the fake clock go past the recorder's eight-second limit, which this
        // screen does not have.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // no time limit: still recording
        assertTrue(activity.isRecoding);
        assertFalse(activity.isFinishing());

        // The second tap stops recording and finishes at once with the path; no duration is
        // checked here.
        button.performClick();
        assertFalse(activity.isRecoding);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PATH, shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    private static RMVideoRecordActivity openRmRecorder() {
        Activity caller = caller();
        RMVideoRecordActivity.jump(caller, PATH, 5);
        return open(RMVideoRecordActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void rmRecorderRecordsWhileHeldAndReturnsTheClip() throws InterruptedException {
        RMVideoRecordActivity activity = openRmRecorder();
        View button = activity.findViewById(R.id.btrecord);
        // The RM recorder starts on a long click rather than on ACTION_DOWN.
        button.performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.record);

        // the camera hands the recorder a preview frame, which its encoder takes
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        ShadowCamera shadow = shadowOf(camera);
        // An NV21-sized buffer for 640x480: 640*480*3/2 = 460800 bytes.
        shadow.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // A real-time wait gives work outside the main looper time to take the frame, which the
        // fake clock alone would not advance.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // The label shows whole seconds followed by a quote mark: 2000 ms held shows 2".
        assertEquals("2\"", ((android.widget.TextView) activity.findViewById(R.id.tv_current_duration)).getText().toString());
        // The press is released with ACTION_UP, since a long click ends on that event.
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(activity.record);

        activity.findViewById(R.id.ibtn_ok).performClick();
        assertResult(activity, 2000);
    }

    @Test
    public void rmRecorderWithNoFrameRecordedReportsFailure() {
        // No preview frame is delivered, so nothing reaches the encoder; after 1.5 s held, OK
        // shows the record-permission hint instead of returning, and the screen stays open.
        RMVideoRecordActivity activity = openRmRecorder();
        View button = activity.findViewById(R.id.btrecord);
        button.performLongClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP);

        activity.findViewById(R.id.ibtn_ok).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.check_video_audio_record_permission),
                ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }
}
