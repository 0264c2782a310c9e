/*
 * Sends a recorded video and a held voice message in a single chat and checks them on the other
 * side. Each test records with a pinned camera or microphone, sends as me, then logs in as the
 * friend and opens the chat with me. hasRowWith only sees rows laid out as children. playAndStop
 * needs the voice file present and its download finished before it taps.
 */
package com.dravivan.im.chat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.video.RMVideoRecordActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.microphoneHearsATone;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.settle;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.messagesRowShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: record a video and a voice message in a chat and send them; the other side gets them; each
 * side plays its voice row and stops it; the friend's messages tab gives the voice as the chat's
 * last message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    private static SingleChatActivity openChat(LxServer.Account with) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(with.iid))
                .putExtra("EXTRA_GROUP_NAME", with.nickName);
        // The chat opens with the friend's id and name as extras.
        return Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();
    }

    /** Whether a row of the chat's list holds a view with this id. */
    private static boolean hasRowWith(SingleChatActivity chat, int id) {
        ViewGroup list = chat.findViewById(R.id.chat_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            // A row counts only if the view is there and visible, so reused rows that hide it are
            // not matched.
            if (found != null && found.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the voice row to play it and again to stop it. The tap redraws the list; the row is
     * redrawn here before the player's progress is handled, as a screen redraws while a voice plays.
     */
    private static void playAndStop(SingleChatActivity chat) {
        ListView list = chat.findViewById(R.id.chat_listview);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The loop keeps the last laid-out row that has an audio part, so with several voice
            // rows the lowest shown one is used.
            if (list.getChildAt(i).findViewById(R.id.audio_content) != null) {
                row = list.getChildAt(i);
            }
        }
        int at = list.getPositionForView(row);
        ImMessage voice = (ImMessage) list.getItemAtPosition(at);
        // a received voice is played once it is downloaded: the file is in place and its task ended
        String file = voice.getSenderId() == YueyunClient.getSelfId() ? voice.getMsgContent() : voice.getRealFileId();
        waitUntil(() -> YFileHelper.isAudioExist(file) && !YueyunClient.getFTransManager().isDownloading(file, 2));
        ImageView icon = row.findViewById(R.id.iv_audio);
        row.findViewById(R.id.chat_pop_layout).performClick();
        // Redraws the row in place, reusing it as the recycled view, so the icon shows the playing
        // state the click set.
        list.getAdapter().getView(at, row, list);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        row.findViewById(R.id.chat_pop_layout).performClick();
        list.getAdapter().getView(at, row, list);
        // After the second tap and redraw the icon is no longer an animation, so playback has
        // stopped.
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up events share one time, and the looper is idled so handlers posted by the
        // event run before the caller goes on.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordedVideoIsSentAndReachesTheOtherSide() throws InterruptedException {
        LxServer.Account me = newAccount("me");
        LxServer.Account friend = newAccount("friend");
        login(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the recorder a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        microphoneHearsATone();
        SingleChatActivity chat = openChat(friend);

        // the more panel's video item opens the recorder
        GridView more = (GridView) ((ViewGroup) chat.findViewById(R.id.panel_more)).getChildAt(0);
        // Position 2 of the more panel's grid starts the recorder for a result.
        more.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(RMVideoRecordActivity.class.getName(), started.intent.getComponent().getClassName());
        RMVideoRecordActivity recorder = Robolectric.buildActivity(RMVideoRecordActivity.class, started.intent).setup().get();
        SurfaceView surface = recorder.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // The fake holder does not report a surface by itself, so its callbacks are driven by hand
        // with a 720 by 1280 size before recording starts.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }

        // held: the camera gives a frame while the microphone runs
        View button = recorder.findViewById(R.id.btrecord);
        // The long click starts recording.
        button.performLongClick();
        ShadowLooper.idleMainLooper();
        Camera camera = ReflectionHelpers.getField(recorder, "mCamera");
        // One preview frame of 640 times 480 times 3/2 bytes, 460800, the size of a 640 by 480
        // frame at 12 bits per pixel.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // The real sleep lets recording threads work; the idle then moves the main looper forward
        // 1.5 s so timed steps on it run before release.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP);
        recorder.findViewById(R.id.ibtn_ok).performClick();
        assertTrue(recorder.isFinishing());
        String path = started.intent.getStringExtra("path");
        // The file at the path the chat passed to the recorder must hold at least one whole frame.
        assertTrue(new File(path).length() >= 640 * 480 * 3 / 2);

        // The recorder's result code and data are handed back to the chat, as on return from the
        // recorder.
        shadowOf(chat).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        waitUntil(() -> hasRowWith(chat, R.id.img_video));
        chat.finish();

        // the friend opens the chat with me and gets the video
        login(friend);
        SingleChatActivity other = openChat(me);
        waitUntil(() -> hasRowWith(other, R.id.img_video));
    }

    @Test
    public void heldVoiceIsSentAndReachesTheOtherSide() {
        LxServer.Account me = newAccount("me");
        LxServer.Account friend = newAccount("friend");
        login(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphoneHearsATone();
        SingleChatActivity chat = openChat(friend);

        // the voice button opens the hold-to-talk panel; the user holds it for two seconds
        chat.findViewById(R.id.btn_voice).performClick();
        View talk = chat.findViewById(R.id.panel_voice).findViewById(R.id.ibtn_audio_record);
        touch(talk, MotionEvent.ACTION_DOWN);
        // The press is held for 2.5 s of settled time, past the two seconds described above,
        // before release.
        settle(2500);
        touch(talk, MotionEvent.ACTION_UP);
        waitUntil(() -> hasRowWith(chat, R.id.audio_content));
        // Played and stopped on the sender's side first, then again below on the receiver's side,
        // where the file must first be downloaded.
        playAndStop(chat);
        chat.finish();

        login(friend);
        SingleChatActivity other = openChat(me);
        waitUntil(() -> hasRowWith(other, R.id.audio_content));
        playAndStop(other);
        // the messages tab gives the voice as the chat's last message
        messagesRowShows(other.getString(R.string.audio_token));
    }
}
