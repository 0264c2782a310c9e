/*
 * Sets up an ended meeting holding a text message and a voice message whose local file has been
 * deleted. It then puts the meeting list into a host activity and taps the meeting's row to start
 * exporting its record. A latch task holds the single pool, so the voice work is still queued when
 * the host is finished and destroyed. Once the latch is released, the test waits for the exported
 * page and for AudioToWord code to stop running, and fails on any uncaught exception collected in
 * the meantime.
 */
package com.dravivan.im.chat.session;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dravivan.commonlibs.audio.audioToWord.AudioToWord;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.TestSupport.call;
import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job: the meeting list: an ended meeting's row exports its record as a page and opens it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingListTest {

    /** Whether a thread of the export (AudioToWord's own or its callbacks) is still running. */
    private static boolean exporting() {
        // Scans the stack of every live thread for a frame whose class name starts with
        // AudioToWord's, which also matches its nested and anonymous classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(AudioToWord.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingTheListWhileARecordIsExportedDoesNotCrash() throws Exception {
        LxServer.Account me = newAccount("me");
        LxServer.Account member = newAccount("member");
        login(me);
        // a meeting (group type 100) with a text and a voice message, then ended by its sponsor
        AtomicReference<UIData> created = new AtomicReference<>();
        YueyunClient.getGroupService().reqCreateGroup(me.iid, me.nickName, "review",
                Collections.singletonList(member.iid), 100, (INotifyCallBack<UIData>) data -> {
                    // Only callback data with this function id is kept as the created group; any
                    // other data sent to the same listener is ignored.
                    if (data.getFuncId() == 385875969) {
                        created.set(data);
                    }
                });
        waitUntil(() -> created.get() != null);
        String meeting = ((GroupEntity) created.get().getData()).getGroupId();
        call(cb -> YueyunClient.getImService().reqSendWordMessage("agenda", meeting, 2, data -> {
            // Data with this function id is not forwarded, so the call completes only on the other
            // data the send delivers.
            if (((UIData) data).getFuncId() != 352321792) {
                cb.notifyCallBack(data);
            }
        }));
        // the voice is not on the phone any more (as one never downloaded)
        String voice = YFileHelper.makeAudioName("v" + UUID.randomUUID().toString().replace("-", ""));
        // 390 zero bytes give the send a file to upload, and the file is removed only after the
        // meeting has ended.
        Files.write(YFileHelper.getFileByName(voice).toPath(), new byte[390]);
        // The null callback means nothing waits for this send; the disband that follows is
        // awaited.
        YueyunClient.getImService().reqSendMediaMessage(new FileParam(null, voice, 2), meeting, 2, null);
        call(cb -> YueyunClient.getGroupService().reqDisbandGroup(meeting, cb));
        Files.delete(YFileHelper.getFileByName(voice).toPath());

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MeetingListFragment list = new MeetingListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception on any thread is collected rather than ending the run, and the
        // saved handler is restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch voiceQueue = new CountDownLatch(1);
        try {
            // the voice clips wait their turn (behind this) while the user leaves the list
            ThreadPoolManager.getIns().executeInSiglePool(() -> {
                // Blocks the single pool until the host is destroyed, so the queued voice work
                // runs with the fragment already gone.
                try {
                    voiceQueue.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            ListView rows = list.ptrListView.getRefreshableView();
            // performItemClick passes a null view, so the list's item handler has to work from the
            // position alone.
            rows.performItemClick(null, 2 + list.mListAdapter.getTitleCount(), 0);
            // The host is finished and destroyed before the latch opens, so the export continues
            // after the list has left.
            host.get().finish();
            host.pause().stop().destroy();
            voiceQueue.countDown();

            File page = YFileHelper.getFileByName("meeting_" + meeting + ".html");
            // Stops waiting as soon as a crash is recorded, or once the page exists and no
            // AudioToWord frame is on any stack; comparing with an empty list then prints any
            // crashes.
            waitUntil(() -> !crashes.isEmpty() || page.exists() && !exporting());
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // A second countDown has no effect on an open latch, and it frees the pool thread when
            // the test failed before reaching the first one.
            voiceQueue.countDown();
            Thread.setDefaultUncaughtExceptionHandler(app);
        }
    }
}
