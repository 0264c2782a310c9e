package com.dravivan.im.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.lx.server.FileServer;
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

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;
import static org.junit.Assert.assertEquals;

/** Job: chat with one user: open the chat as the chat list does, type a message and send it. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    @Test
    public void sentMessageShowsInTheChatAndClearsTheInput() {
        LxServer.Account me = newAccount();
        LxServer.Account friend = newAccount();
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
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        assertEquals("", input.getText().toString());
        waitUntil(() -> findText(chat.findViewById(R.id.chat_listview), "see you at nine"));
        chat.finish();

        // The friend opens the chat with me and reads it.
        login(friend);
        Intent back = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(me.iid));
        SingleChatActivity other = Robolectric.buildActivity(SingleChatActivity.class, back).setup().get();
        waitUntil(() -> findText(other.findViewById(R.id.chat_listview), "see you at nine"));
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
