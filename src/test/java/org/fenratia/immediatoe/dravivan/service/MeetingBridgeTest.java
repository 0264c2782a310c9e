/*
 * Logs in a new account, creates a group with one other member and waits for the create callback,
 * then drives the meet service through the Dravivan service's app callback. openMeetGrpUi and
 * meetExceptionNotify return 0 with a callback registered, and -1 with none or after
 * unregistering. With MiddleCallback in place, opening a group starts an activity that resolves to
 * GroupChatActivity and carries the group id and type.
 */
package org.fenratia.immediatoe.dravivan.service;

import android.content.Intent;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.Collections;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.fenratia.immediatoe.dravivan.business.MemNotifyInteface;
import org.robolectric.Shadows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Job: the meeting bridge: a meeting event for a group opens that group's chat through the app's
 * listener; with no listener registered the event is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingBridgeTest {

    @Test
    public void openGroupEventStartsTheGroupChat() {
        LxServer.Account me = newAccount("me");
        LxServer.Account member = newAccount("member");
        login(me);

        AtomicReference<UIData> created = new AtomicReference<>();
        INotifyCallBack<UIData> cb = data -> {
            // Keeps only the UIData with this func id, whose data is the created group; waitUntil
            // below polls until it has arrived.
            if (data.getFuncId() == 385875969) {
                created.set(data);
            }
        };
        // The 100 passed here is the value the started chat's GROUP_TYPE extra must carry at the
        // end.
        YueyunClient.getGroupService().reqCreateGroup(me.iid, me.nickName, "Weekly meeting",
                Collections.singletonList(member.iid), 100, cb);
        waitUntil(() -> created.get() != null);
        GroupEntity group = created.get().getData();

        // Clearing any callback left by an earlier test makes the -1 result below certain.
        DravivanManager.getDravivanService().regiestCallback(null);
        // The entity holds the group id as a string and the meet service takes an int, so a
        // non-numeric id would throw here.
        assertEquals(-1, DravivanManager.getMeetService().openMeetGrpUi("m1", me.iid, Integer.parseInt(group.getGroupId()), null));

        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        assertEquals(0, DravivanManager.getMeetService().openMeetGrpUi("m1", me.iid, Integer.parseInt(group.getGroupId()), null));
        // Robolectric records the start made by openMeetGrpUi; this takes that intent.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The router names the chat by its path; the manifest resolves it.
        assertEquals(GroupChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertEquals(group.getGroupId(), started.getStringExtra("EXTRA_GROUP_ID"));
        assertEquals(100, started.getIntExtra("GROUP_TYPE", -1));
    }

    @Test
    public void unregisteredListenerIsNoLongerCalled() {
        MemNotifyInteface app = new MiddleCallback();
        DravivanManager.getDravivanService().regiestCallback(app);
        assertEquals(0, DravivanManager.getMeetService().meetExceptionNotify("m1", 1, 1, null));

        // The same instance is unregistered, after which the notify gets -1 just as with no
        // callback.
        DravivanManager.getDravivanService().unregiestCallback(app);
        assertEquals(-1, DravivanManager.getMeetService().meetExceptionNotify("m1", 1, 1, null));
    }
}
