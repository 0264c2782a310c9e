package org.fenratia.immediatoe.dravivan.service;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.lx.server.FileServer;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import android.widget.TextView;

import java.util.Collections;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.robolectric.Shadows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;
import static org.junit.Assert.assertEquals;

/**
 * Job: the meeting bridge: a meeting event for a group opens that group's chat through the app's
 * listener; with no listener registered the event is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingBridgeTest {

    @Test
    public void openGroupEventStartsTheGroupChat() {
        LxServer.Account me = newAccount();
        LxServer.Account member = newAccount();
        login(me);

        AtomicReference<UIData> created = new AtomicReference<>();
        INotifyCallBack<UIData> cb = data -> {
            if (data.getFuncId() == 385875969) {
                created.set(data);
            }
        };
        YueyunClient.getGroupService().reqCreateGroup(me.iid, me.nickName, "Weekly meeting",
                Collections.singletonList(member.iid), 100, cb);
        waitUntil(() -> created.get() != null);
        GroupEntity group = created.get().getData();

        DravivanManager.getDravivanService().regiestCallback(null);
        assertEquals(-1, DravivanManager.getMeetService().openMeetGrpUi("m1", me.iid, Integer.parseInt(group.getGroupId()), null));

        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        assertEquals(0, DravivanManager.getMeetService().openMeetGrpUi("m1", me.iid, Integer.parseInt(group.getGroupId()), null));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The router names the chat by its path; the manifest resolves it.
        assertEquals(GroupChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertEquals(group.getGroupId(), started.getStringExtra("EXTRA_GROUP_ID"));
        assertEquals(100, started.getIntExtra("GROUP_TYPE", -1));
    }

    static LxServer.Account newAccount() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        FileServer.start();
        String phone = String.valueOf(13900000000L + (System.nanoTime() % 100000000L));
        return LxServer.get().createAccount(phone, "pass1234", "u" + phone.substring(7));
    }

    static void login(LxServer.Account a) {
        if (LxServer.get().currentUser() != 0) {
            AtomicReference<UIData> out = new AtomicReference<>();
            INotifyCallBack<UIData> outCb = out::set;
            YueyunClient.getAuthService().reqLogout(outCb);
            waitUntil(() -> out.get() != null);
            YueyunClient.switchAccount(RuntimeEnvironment.getApplication());
        }
        AtomicReference<UIData> done = new AtomicReference<>();
        INotifyCallBack<UIData> cb = done::set;
        YueyunClient.getAuthService().reqLogin(a.loginId, "pass1234", true, false, cb);
        waitUntil(() -> done.get() != null && YueyunClient.getSelfId() == a.iid);
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds. */
    static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean findText(View root, String text) {
        if (root instanceof android.widget.TextView) {
            return ((android.widget.TextView) root).getText().toString().contains(text);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (findText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
