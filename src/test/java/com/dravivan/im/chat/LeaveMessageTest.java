/*
 * Checks the enterprise leave-message screen. A message for a new enterprise is stored on the
 * server, and the boss logs in and waits until the local store has it. Then the screen opens, and
 * the message's row shows reply and ignore buttons. Ignoring the message from its row replaces the
 * reply button with the ignored label.
 */
package com.dravivan.im.chat;

import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.leavemessage.LeaveMessageActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.lx.server.EntModule;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.findText;
import static org.junit.Assert.assertNotNull;

/**
 * Job: the enterprise's leave messages (LeaveMessageActivity; no screen of the app opens it): a
 * pending one shows with its reply and ignore buttons, and is ignored from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    @Test
    public void pendingMessageIsIgnoredFromItsRow() {
        LxServer.Account boss = newAccount("Boss");
        // The enterprise is placed at 30.0, 120.0 with the boss as owner, so the message belongs
        // to him.
        EntModule.leaveMessage(EntModule.createEnterprise("Bolt", 30.0, 120.0, boss.iid), "Visitor", "Please call me");
        login(boss);
        // Waiting for the local store first means the screen already finds the message when it
        // loads.
        waitUntil(() -> {
            List<LeaveMessage> stored = new ArrayList<>();
            YueyunClient.getEntService().queryLeaveMessages(stored, 0);
            return !stored.isEmpty();
        });

        // Built with no intent, since nothing in the app starts it with extras.
        LeaveMessageActivity screen = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
        View list = screen.findViewById(R.id.lv_leave_message);
        waitUntil(() -> findText(list, "Please call me") != null);
        assertNotNull(findText(list, screen.getString(R.string.str_reply)));
        findText(list, screen.getString(R.string.ignore_leave_message)).performClick();
        // Both conditions are waited for together, so the row must show the ignored label and also
        // drop its reply button.
        waitUntil(() -> findText(list, screen.getString(R.string.ignoreed_leave_messge)) != null
                && findText(list, screen.getString(R.string.str_reply)) == null);
    }
}
