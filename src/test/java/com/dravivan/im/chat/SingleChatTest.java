/*
 * Checks that a single chat sends typed text. Typing shows the send button, sending clears the
 * input, and the message shows in the sender's list. After a change of login, the friend opens the
 * chat with the sender and finds the same text. Both chats are opened with the extras the chat
 * list uses, keyed by the other user's id.
 */
package com.dravivan.im.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.findText;
import static org.junit.Assert.assertEquals;

/** Job: chat with one user: open the chat as the chat list does, type a message and send it. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    @Test
    public void sentMessageShowsInTheChatAndClearsTheInput() {
        LxServer.Account me = newAccount("me");
        LxServer.Account friend = newAccount("friend");
        login(me);
        // The meeting bridge listener, as the application registers it at start.
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(friend.iid))
                .putExtra("EXTRA_GROUP_NAME", friend.nickName);
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();

        EditText input = (EditText) chat.findViewById(R.id.et_content);
        View send = chat.findViewById(R.id.btn_send);
        input.setText("see you at nine");
        // The send button is checked only after text is typed, so the check is that it shows once
        // there is something to send.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        // The input is already empty when performClick returns, before the message shows up in the
        // list.
        assertEquals("", input.getText().toString());
        waitUntil(() -> findText(chat.findViewById(R.id.chat_listview), "see you at nine") != null);
        // Finished before the login changes, so the friend's chat is the only one left open.
        chat.finish();

        // The friend opens the chat with me and reads it.
        login(friend);
        // The friend's intent has the group id and no name extra.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(me.iid));
        SingleChatActivity other = Robolectric.buildActivity(SingleChatActivity.class, back).setup().get();
        waitUntil(() -> findText(other.findViewById(R.id.chat_listview), "see you at nine") != null);
    }
}
