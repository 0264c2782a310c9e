/*
 * Checks the main screen's message badge and its me tab for freshly created accounts. The badge is
 * driven by a broadcast whose action is MainActivity's class name. The message test switches the
 * logged-in account twice within one SDK. That way a message sent by one user arrives for another
 * whose main screen is still open.
 */
package com.dravivan.app.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.im.ImScreens;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The badge broadcast shows its count; without a count the unread count is queried again. */
    @Test
    public void badgeBroadcastSetsTheMessageBadge() {
        AppTestSupport.login(AppTestSupport.newAccount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_badge);
        assertEquals(View.GONE, badge.getVisibility());

        // 120 is past what the badge shows, so it reads "99+" instead of the number.
        main.sendBroadcast(new Intent("com.dravivan.app.main.MainActivity").putExtra("BADGE_COUNT", 120));
        // Running the main looper delivers the broadcast before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());

        // Without a BADGE_COUNT the screen asks for the unread count again; a new account has
        // none, so the badge hides.
        main.sendBroadcast(new Intent("com.dravivan.app.main.MainActivity"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** A message that arrives while the main screen is open counts on its badge. */
    @Test
    public void arrivingMessageCountsOnTheOpenMainScreen() {
        LxServer.Account ann = AppTestSupport.newAccount();
        LxServer.Account ben = AppTestSupport.newAccount();
        AppTestSupport.login(ben);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_badge);

        // Meanwhile Ann writes to Ben; his main screen stays open.
        AppTestSupport.login(ann);
        // The chat is opened with the recipient's id as its chat id, so the message goes to that
        // account.
        SingleChatActivity chat = ImScreens.open(SingleChatActivity.class,
                new Intent().putExtra("EXTRA_GROUP_ID", String.valueOf(ben.iid)));
        ((EditText) chat.findViewById(R.id.et_content)).setText("are you there?");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> {
            List<ImMessage> sent = new ArrayList<>();
            YueyunClient.getImService().queryMessageByChatId(String.valueOf(ben.iid), sent, 0, 1);
            // Waits until the newest message in the sender's local store has status 1 before
            // switching accounts, so it has been sent.
            return sent.size() == 1 && sent.get(0).getStatus() == 1;
        });
        // The badge stays hidden while the sender is logged in.
        assertEquals(View.GONE, badge.getVisibility());

        // Ben is logged in again: the message arrives and the open main screen counts it.
        AppTestSupport.login(ben);
        // Logging back in as the recipient brings the message; the wait covers its delivery.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    /** Each tab is shown and selectable. */
    @Test
    public void meTabIsShownAndSelected() {
        AppTestSupport.login(AppTestSupport.newAccount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = main.findViewById(R.id.tab_me);
        assertEquals(View.VISIBLE, me.getVisibility());
        me.performClick();
        // The tab change may be posted, so the looper runs before the selected state is read.
        ShadowLooper.idleMainLooper();
        assertEquals(true, me.isSelected());
    }
}
