/*
 * Tests the bridge between the meeting service and group chat. A meeting-created notice given to
 * DravivanManager's meet service must go out as a group message. The other member, signing in
 * while an unrelated screen is open, must then see the join dialog over that screen. The first
 * test stops at the dialog. The second presses the dialog's confirm button and checks which
 * meeting id reaches the registered MemNotifyInteface. Callback results are caught in
 * AtomicReference holders, and the test waits on those holders.
 */
package com.dravivan.im.custom;

import android.app.Dialog;

import com.dravivan.app.settings.AboutActivity;
import com.dravivan.commonlibs.R;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.lx.server.LxServer;

import org.fenratia.immediatoe.dravivan.bean.MiddleCallbackBean;
import org.fenratia.immediatoe.dravivan.business.ISendIMCallback;
import org.fenratia.immediatoe.dravivan.business.MemNotifyInteface;
import org.fenratia.immediatoe.dravivan.service.DravivanManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.logout;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.findText;
import static com.dravivan.im.ImScreens.newGroup;
import static org.junit.Assert.assertEquals;

/** Job: a meeting started in a group reaches the other member as an invite over the screen shown. */
@RunWith(RobolectricTestRunner.class)
public class MeetingInviteTest {

    @Test
    public void meetingStartedInAGroupShowsTheMemberAnInvite() {
        LxServer.Account me = newAccount("me");
        LxServer.Account member = newAccount("member");
        login(me);
        GroupEntity group = newGroup(me, member, "weekly meeting");

        // The meeting side reports the meeting created; the application's bridge sends it to the group.
        AtomicReference<UIData> sent = new AtomicReference<>();
        ((MiddleCallback) DravivanManager.getDravivanService().getCallback()).registSendIMCallback(new ISendIMCallback() {
            @Override
            public void onBeforeSendIM(UIData value) {
            }

            @Override
            public void onSendIMRsp(UIData value) {
                sent.set(value);
            }
        });
        // A return of 0 means the notice was accepted. The group id is a string on the entity but
        // the notice takes an int, so parseInt throws if the id is not numeric.
        assertEquals(0, DravivanManager.getMeetService().createMeetSuccessNotify("conf-7", me.iid,
                Integer.parseInt(group.getGroupId()), null));
        waitUntil(() -> sent.get() != null);
        // Error code 0 in the send response means the group message carrying the meeting went out.
        assertEquals(0, sent.get().getErrorCode());

        // The member has a screen open when the invite comes in.
        logout();
        // The screen is built after logout and before the member logs in, so an activity is
        // already in front when the member's session starts.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        login(member);
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog must be showing and must contain the join prompt text. A dialog
            // shown for anything else fails the text check.
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), "是否加入会议") != null;
        });
        screen.finish();
    }

    @Test
    public void acceptingTheInviteJoinsTheMeetingThatWasStarted() {
        LxServer.Account me = newAccount("me");
        LxServer.Account member = newAccount("member");
        login(me);
        GroupEntity group = newGroup(me, member, "daily meeting");
        AtomicReference<UIData> sent = new AtomicReference<>();
        ((MiddleCallback) DravivanManager.getDravivanService().getCallback()).registSendIMCallback(new ISendIMCallback() {
            @Override
            public void onBeforeSendIM(UIData value) {
            }

            @Override
            public void onSendIMRsp(UIData value) {
                sent.set(value);
            }
        });
        // The same notice is sent under another meeting id, conf-9, which the join below must
        // carry.
        assertEquals(0, DravivanManager.getMeetService().createMeetSuccessNotify("conf-9", me.iid,
                Integer.parseInt(group.getGroupId()), null));
        waitUntil(() -> sent.get() != null);

        logout();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        login(member);
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), "是否加入会议") != null;
        });

        // The member accepts; the meeting side is told which meeting the member joins.
        AtomicReference<MiddleCallbackBean> joined = new AtomicReference<>();
        // The application's callback is saved so that it can be put back afterwards.
        MemNotifyInteface app = DravivanManager.getDravivanService().getCallback();
        // While this stub is registered, the join reaches memNotify here instead of the
        // application's callback, so the test can read the bean. Send-listener registrations are
        // ignored meanwhile.
        DravivanManager.getDravivanService().regiestCallback(new MemNotifyInteface() {
            @Override
            public void registSendIMCallback(ISendIMCallback sendIMCallback) {
            }

            @Override
            public void unregistSendIMCallback() {
            }

            @Override
            public int memNotify(MiddleCallbackBean bean) {
                joined.set(bean);
                return 0;
            }
        });
        // The finally block restores the saved callback even when the wait or the assertion fails,
        // so the service does not keep the stub.
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
            waitUntil(() -> joined.get() != null);
            // The id must be that of the meeting created above, which shows that the dialog
            // carried it from the group message to the join.
            assertEquals("conf-9", joined.get().getMeetingId());
        } finally {
            DravivanManager.getDravivanService().regiestCallback(app);
        }
        screen.finish();
    }
}
