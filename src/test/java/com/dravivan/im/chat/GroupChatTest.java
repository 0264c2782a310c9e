/*
 * Checks that a group message sent by its creator is read by the other member. The group is
 * created through the service, and the chat is opened with the same extras the chat list uses. The
 * creator sends text through the input, and after a change of login the member opens the same chat
 * and waits for that text. Both sides open the chat through one helper, always with the creator as
 * sponsor.
 */
package com.dravivan.im.chat;

import android.content.Intent;
import android.widget.EditText;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import android.widget.TextView;

import java.util.Collections;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.findText;
import static org.junit.Assert.assertEquals;

/** Job: chat in a group: open a new group's chat as the chat list does, send, and a member reads it. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void groupMessageReachesTheOtherMember() {
        LxServer.Account me = newAccount("me");
        LxServer.Account member = newAccount("member");
        login(me);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());

        // The callback may run off the test thread, and a lambda can only capture an effectively
        // final variable, so the result is held in an AtomicReference.
        AtomicReference<UIData> created = new AtomicReference<>();
        INotifyCallBack<UIData> cb = data -> {
            // Only a callback with this function id is taken as the creation answer; any other
            // callback is ignored.
            if (data.getFuncId() == 385875969) {
                created.set(data);
            }
        };
        YueyunClient.getGroupService().reqCreateGroup(me.iid, me.nickName, "Saturday trip",
                Collections.singletonList(member.iid), 0, cb);
        waitUntil(() -> created.get() != null);
        // An error code of 0 is required before the group data is used.
        assertEquals(0, created.get().getErrorCode());
        GroupEntity group = created.get().getData();

        GroupChatActivity chat = open(group, me.iid);
        // The title comes from the group name extra, which here is the name the group was created
        // with.
        assertEquals("Saturday trip", ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        EditText input = (EditText) chat.findViewById(R.id.et_content);
        input.setText("bring water");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> findText(chat.findViewById(R.id.chat_listview), "bring water") != null);
        // Finished before the login changes, so the member's screen is the only live chat.
        chat.finish();

        login(member);
        // The member opens with the creator as sponsor too, since the helper always takes the
        // creator's id.
        GroupChatActivity other = open(group, me.iid);
        waitUntil(() -> findText(other.findViewById(R.id.chat_listview), "bring water") != null);
    }

    /** Opens the chat as GroupChatActivity.jump does from the chat list. */
    private static GroupChatActivity open(GroupEntity group, int sponsorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", group.getGroupId())
                .putExtra("EXTRA_GROUP_NAME", group.getGroupName())
                .putExtra("EXTRA_SPONSOR_ID", sponsorId)
                .putExtra("GROUP_TYPE", group.getType());
        // setup runs the activity through create, start and resume, so its views are ready to use
        // when it returns.
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
    }
}
