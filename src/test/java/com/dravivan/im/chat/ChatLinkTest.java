/*
 * Sends a text holding a web address from one account and opens the chat as the other. It checks
 * that the received text carries exactly one link span covering the whole address, and that
 * clicking that span starts a view intent for the address.
 */
package com.dravivan.im.chat;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.lx.server.LxServer;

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
import static org.robolectric.Shadows.shadowOf;

/** Job: a web address in a received chat text is a link that a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkTest {

    @Test
    public void receivedTextWithAnAddressShowsALinkThatOpens() {
        LxServer.Account me = newAccount("me");
        LxServer.Account friend = newAccount("friend");
        login(me);
        SingleChatActivity chat = open(friend);
        ((EditText) chat.findViewById(R.id.et_content)).setText("menu at https://example.com/menu today");
        chat.findViewById(R.id.btn_send).performClick();
        // The sender waits until its own list shows the text, so the message has gone out before
        // the chat is closed and the login switches.
        waitUntil(() -> findText(chat.findViewById(R.id.chat_listview), "example.com/menu") != null);
        chat.finish();

        login(friend);
        SingleChatActivity other = open(me);
        // The receiver's list may load after the screen opens, so the row is waited for before
        // being read.
        waitUntil(() -> findText(other.findViewById(R.id.chat_listview), "example.com/menu") != null);
        TextView text = findText(other.findViewById(R.id.chat_listview), "example.com/menu");

        // The address is a link of the text; tapping it (Robolectric's text layout does not place
        // characters where a touch could find them, so the link the touch would find is clicked).
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The span must run over exactly the address, without the words around it.
        assertEquals("https://example.com/menu", text.getText().subSequence(
                ((Spanned) text.getText()).getSpanStart(links[0]), ((Spanned) text.getText()).getSpanEnd(links[0])).toString());
        links[0].onClick(text);

        // The click starts the view intent from the receiver's activity, so that activity's shadow
        // holds it.
        Intent opened = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/menu", opened.getDataString());
    }

    private static SingleChatActivity open(LxServer.Account with) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(with.iid));
        return Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();
    }
}
