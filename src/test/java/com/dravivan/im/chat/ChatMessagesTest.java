/*
 * Sends, revokes and forwards chat messages between fresh accounts. Each test registers a
 * MiddleCallback with the service after the first login, then opens chats through chatWith. The
 * list views stay in use after logins switch, so later checks read both the shown rows (messages)
 * and each side's stored copy (stored). forwardToNewChat passes through the share screen and the
 * new-chat picker, feeding each result back by hand.
 */
package com.dravivan.im.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.common.SelectChatToShareActivity;
import com.dravivan.im.chat.groupchat.creategroup.CreateNewChatActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static com.dravivan.TestSupport.call;
import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.befriend;
import static com.dravivan.im.ImScreens.findText;
import static com.dravivan.im.ImScreens.longPress;
import static com.dravivan.im.ImScreens.messagesRowShows;
import static com.dravivan.im.ImScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: send two texts and a picture that the other reads (the messages tab gives it as the last
 * message); revoke one: it alone changes, on both sides; forward a text to a new chat of one
 * friend and of two.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {

    @Test
    public void twoTextsAndAPictureReachTheOther() throws IOException {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Ben");
        login(ann);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        SingleChatActivity chat = chatWith(ben);
        send(chat, "lunch at noon?");
        send(chat, "or at one");

        // The picture, chosen in the album that the more panel's first entry opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.btn_more).performClick();
        // The more panel's grid is the first child of its layout; position 0 opens the album for a
        // result.
        GridView more = (GridView) ((ViewGroup) chat.findViewById(R.id.panel_more)).getChildAt(0);
        shadowOf(more).performItemClick(0);
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The chosen photo is a small file written into the user's folder, given back as the
        // album's result with the original-picture flag set.
        File photo = new File(YFileHelper.getUserDir(), "menu.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("the menu board".getBytes());
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("photos", photos).putExtra("EXTRA_IS_ORIGINAL_PIC", true));
        ListView sent = (ListView) chat.findViewById(R.id.chat_listview);
        // Three messages shown, with the picture's status at 1, before the tab is checked and the
        // login switches.
        waitUntil(() -> messages(sent).size() == 3 && messages(sent).get(2).getStatus() == 1);
        // the messages tab gives the picture as the chat's last message
        messagesRowShows(chat.getString(R.string.picture_token));

        login(ben);
        SingleChatActivity other = chatWith(ann);
        ListView read = (ListView) other.findViewById(R.id.chat_listview);
        waitUntil(() -> messages(read).size() == 3);
        assertEquals("lunch at noon?", messages(read).get(0).getMsgContent());
        assertEquals("or at one", messages(read).get(1).getMsgContent());
        // The picture is compared by message type only, since its content on the two sides need
        // not match.
        assertEquals(messages(sent).get(2).getMsgType(), messages(read).get(2).getMsgType());
        assertNotNull(findText(read, "or at one"));
    }

    @Test
    public void revokeChangesTheOthersCopyWhateverScreenIsOpen() {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Ben");
        login(ann);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        SingleChatActivity chat = chatWith(ben);
        send(chat, "wrong room");
        ListView sent = (ListView) chat.findViewById(R.id.chat_listview);
        waitUntil(() -> messages(sent).size() == 1 && messages(sent).get(0).getStatus() == 1);

        login(ben);
        // Ben's side must hold the text before it is revoked, so the change checked later is a
        // change to that copy.
        waitUntil(() -> stored(ann).size() == 1);
        assertEquals("wrong room", stored(ann).get(0).getMsgContent());

        // Ann takes it back from the message's menu.
        login(ann);
        longPress(chatText(sent, "wrong room"));
        // item4 of the message's long-press menu is the revoke entry here.
        ShadowDialog.getLatestDialog().findViewById(R.id.item4).performClick();
        String recalled = chat.getString(R.string.reacll_tui_song_message);

        // Ben logs in again and goes to the main screen's contacts tab: his copy changes.
        login(ben);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dravivan.app.R.id.tab_contact).performClick();
        // Only the contacts tab is open, not the chat, and Ben's stored copy still becomes the
        // recall text.
        waitUntil(() -> recalled.equals(stored(ann).get(0).getMsgContent()));
    }

    @Test
    public void revokeChangesOnlyThatMessageOnBothSides() {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Ben");
        login(ann);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        SingleChatActivity chat = chatWith(ben);
        send(chat, "Meet at the gate at nine");
        send(chat, "I will carry the thermos");
        ListView sent = (ListView) chat.findViewById(R.id.chat_listview);
        waitUntil(() -> messages(sent).size() == 2 && messages(sent).get(1).getStatus() == 1);

        // Ben reads both and leaves his chat open.
        login(ben);
        // Ben's chat list is kept open while the login switches, so the later check reads a screen
        // left open across the revoke.
        ListView read = (ListView) chatWith(ann).findViewById(R.id.chat_listview);
        waitUntil(() -> messages(read).size() == 2);

        // Ann opens the chat again and takes the second back from its menu.
        login(ann);
        ListView mine = (ListView) chatWith(ben).findViewById(R.id.chat_listview);
        longPress(chatText(mine, "I will carry the thermos"));
        ShadowDialog.getLatestDialog().findViewById(R.id.item4).performClick();
        String recalled = chat.getString(R.string.reacll_tui_song_message);
        // Ann's shown copy and her stored copy both change to the recall text at index 1.
        waitUntil(() -> recalled.equals(messages(mine).get(1).getMsgContent())
                && recalled.equals(stored(ben).get(1).getMsgContent()));

        login(ben);
        waitUntil(() -> recalled.equals(messages(read).get(1).getMsgContent())
                && recalled.equals(stored(ann).get(1).getMsgContent()));
        // The first message stays the same on both sides and in both the list and the store; only
        // the revoked one changes.
        assertEquals("Meet at the gate at nine", messages(read).get(0).getMsgContent());
        assertEquals("Meet at the gate at nine", stored(ann).get(0).getMsgContent());
        login(ann);
        assertEquals("Meet at the gate at nine", messages(mine).get(0).getMsgContent());
        assertEquals("Meet at the gate at nine", stored(ben).get(0).getMsgContent());
    }

    @Test
    public void forwardToANewChatOfOneFriendAndOfTwo() {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Ben");
        LxServer.Account cal = newAccount("Cal");
        login(ann);
        befriend(ann, ben);
        befriend(ann, cal);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        SingleChatActivity chat = chatWith(ben);
        send(chat, "Bus leaves at eight");

        forwardToNewChat(chat, "Bus leaves at eight", cal);
        // A new chat of one friend gets the forwarded text as a single chat with that friend.
        waitUntil(() -> stored(cal).size() == 1 && stored(cal).get(0).getStatus() == 1);
        assertEquals("Bus leaves at eight", stored(cal).get(0).getMsgContent());

        // Two friends: the chat creates their group and forwards into it.
        forwardToNewChat(chat, "Bus leaves at eight", ben, cal);
        java.util.List<ChatBox> boxes = new ArrayList<>();
        waitUntil(() -> {
            boxes.clear();
            // Chat boxes are queried again on every poll, up to 100, until a chat of type 2 has
            // the forwarded text as its content.
            YueyunClient.getImService().queryChatboxWithoutType(boxes, 100);
            return boxes.stream().anyMatch(b -> b.getChatType() == 2 && "Bus leaves at eight".equals(b.getChatContent()));
        });
        ChatBox group = boxes.stream().filter(b -> b.getChatType() == 2).findFirst().get();
        call(cb -> YueyunClient.getGroupService().refreshGetGroupMembers(group.getChatId(), cb));
        // Members are refreshed from the server, then the count must reach 3: ann and both
        // friends.
        waitUntil(() -> YueyunClient.getGroupService().queryMemberCount(group.getChatId()) == 3);
    }

    /** Forwards the text from its menu to a new chat of the friends (the share screen's 创建新聊天 row). */
    private static void forwardToNewChat(SingleChatActivity chat, String text, LxServer.Account... friends) {
        longPress(chatText(chat.findViewById(R.id.chat_listview), text));
        // item3 of the message's long-press menu starts the share screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.item3).performClick();
        Intent toShare = shadowOf(chat).getNextStartedActivityForResult().intent;
        SelectChatToShareActivity share = Robolectric.buildActivity(SelectChatToShareActivity.class, toShare).setup().get();
        share.findViewById(R.id.create_new_chat).performClick();
        Intent toPick = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(CreateNewChatActivity.class.getName(), toPick.getComponent().getClassName());
        CreateNewChatActivity pick = Robolectric.buildActivity(CreateNewChatActivity.class, toPick).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.create_group_list);
        for (LxServer.Account friend : friends) {
            // Each friend's row is found by user id and clicked, so the order of friends passed
            // does not matter.
            for (int i = 0; i < list.getCount(); i++) {
                if (((UserEntity) list.getItemAtPosition(i)).getUserId() == friend.iid) {
                    shadowOf(list).performItemClick(i);
                }
            }
        }
        pick.findViewById(R.id.right_txt_event_layout).performClick();
        // Results are handed back innermost first: the picker's result goes to the share screen,
        // then the share screen's result goes to the chat.
        shadowOf(share).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(chat).receiveResult(toShare, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    /** The messages of the single chat with the user kept on this side. */
    private static java.util.List<ImMessage> stored(LxServer.Account with) {
        java.util.List<ImMessage> list = new ArrayList<>();
        // The single chat with an account is looked up by that account's id as a string.
        YueyunClient.getImService().queryMessageByChatId(String.valueOf(with.iid), list, 0, 1);
        return list;
    }

    private static SingleChatActivity chatWith(LxServer.Account friend) {
        return open(SingleChatActivity.class, new Intent()
                .putExtra("EXTRA_GROUP_ID", String.valueOf(friend.iid))
                .putExtra("EXTRA_GROUP_NAME", friend.nickName));
    }

    private static void send(SingleChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> findText(chat.findViewById(R.id.chat_listview), text) != null);
    }

    private static TextView chatText(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the given text; the first
        // found is returned, or null if none is.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = chatText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The messages the chat list shows, in order. */
    private static java.util.List<ImMessage> messages(ListView list) {
        java.util.List<ImMessage> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not messages are left out, so indexes count messages only.
            if (item instanceof ImMessage) {
                shown.add((ImMessage) item);
            }
        }
        return shown;
    }
}
