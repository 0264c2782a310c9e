/*
 * Drives the chat settings screens from their chats as real user taps. A single chat's title-bar
 * button opens its settings, and the settings can pin the chat to the top. For a group, the test
 * pulls to load the members, renames the group through the dialog, invites a friend and kicks him
 * again. Each of these steps is checked by the member grid's cell count. A group made through the
 * create screen is then opened by an invited member, whose settings show the members without any
 * pull. Each test logs in, registers MiddleCallback, and then follows the activities that each tap
 * starts, using next.
 */
package com.dravivan.im.chat;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivity;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberListActivitiy;
import com.dravivan.im.chat.groupchat.invite.InviteMemberActivity;
import com.dravivan.im.chat.groupchat.kick.KickMemberActivity;
import com.dravivan.im.chat.groupchat.settings.GroupChatSettingActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.im.chat.singlechat.settings.SingleChatSettingActivity;
import com.dravivan.im.custom.fenratia.meeting.MiddleCallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.lx.server.LxServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.dravivan.TestSupport.call;
import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.befriend;
import static com.dravivan.im.ImScreens.findText;
import static com.dravivan.im.ImScreens.groupList;
import static com.dravivan.im.ImScreens.next;
import static com.dravivan.im.ImScreens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: open single and group chat settings from the chat; rename the group, invite and kick a
 * member; an invited member's settings of a new group show its members at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    @Test
    public void singleChatSettingsOpenFromTheChat() {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Ben");
        login(ann);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        SingleChatActivity chat = open(SingleChatActivity.class, new Intent()
                .putExtra("EXTRA_GROUP_ID", String.valueOf(ben.iid)).putExtra("EXTRA_GROUP_NAME", ben.nickName));
        // The title bar's right image button is the chat's way into its settings.
        chat.findViewById(R.id.right_img_event_layout).performClick();
        SingleChatSettingActivity settings = next(SingleChatSettingActivity.class);
        assertEquals(true, settings.findViewById(R.id.frame_top_msg).isShown());
        assertEquals(true, settings.findViewById(R.id.frame_clear_chat_record).isShown());
        // Tapping the whole row toggles its checkbox, so the check starts unchecked for a new
        // chat.
        settings.findViewById(R.id.frame_top_msg).performClick();
        assertEquals(true, ((CheckBox) settings.findViewById(R.id.check_top_msg)).isChecked());
    }

    @Test
    public void groupRenamedAndAMemberInvitedAndKicked() {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Ben");
        LxServer.Account cal = newAccount("Cal");
        // Cal is Ann's friend, so that she can invite him.
        login(ann);
        // Only Cal is befriended; Ben joins at creation and needs no friendship.
        befriend(ann, cal);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        // The group is created through the service rather than the screens, with Ben as its only
        // invitee; the returned UIData carries the new GroupEntity.
        UIData created = call(cb -> YueyunClient.getGroupService().reqCreateGroup(ann.iid, ann.nickName, "Choir",
                Arrays.asList(ben.iid), 0, cb));
        GroupEntity group = created.getData();

        // Ann is passed as sponsor, which is the role that gets both add and delete cells in the
        // grid.
        GroupChatActivity chat = open(GroupChatActivity.class, new Intent()
                .putExtra("EXTRA_GROUP_ID", group.getGroupId()).putExtra("EXTRA_GROUP_NAME", "Choir")
                .putExtra("EXTRA_SPONSOR_ID", ann.iid).putExtra("GROUP_TYPE", group.getType()));
        chat.findViewById(R.id.right_img_event_layout).performClick();
        GroupChatSettingActivity settings = next(GroupChatSettingActivity.class);
        GridView grid = (GridView) settings.findViewById(R.id.grid_member);
        // The user pulls the settings down to load the members: two, then the add and delete cells.
        ((PullToRefreshScrollView) settings.findViewById(R.id.scrollView1)).setRefreshing();
        // Four cells: Ann and Ben, then the add cell and the delete cell.
        waitUntil(() -> grid.getCount() == 4);

        settings.findViewById(R.id.frame_set_group_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_content)).setText("Choir club");
        input.findViewById(R.id.dialog_sure_btn).performClick();
        // The title is read from the settings screen, and the stored group is then checked to hold
        // the new name as well.
        waitUntil(() -> "Choir club".equals(((TextView) settings.findViewById(R.id.txt_title)).getText().toString()));
        assertEquals("Choir club", YueyunClient.getGroupService().queryGroup(group.getGroupId()).getGroupName());

        // With two members, position 2 is the add cell, which opens the invite screen.
        shadowOf(grid).performItemClick(2);
        InviteMemberActivity invite = next(InviteMemberActivity.class);
        ListView friends = (ListView) invite.findViewById(R.id.lv_group_member);
        // The friend list fills asynchronously, so the test waits for Cal's row before tapping it.
        waitUntil(() -> position(friends, cal) >= 0);
        shadowOf(friends).performItemClick(position(friends, cal));
        invite.findViewById(R.id.right_txt_event_layout).performClick();
        // Three members plus the two cells.
        waitUntil(() -> grid.getCount() == 5);

        // With three members, position 4 is the last cell, the delete cell, which opens the kick
        // screen.
        shadowOf(grid).performItemClick(4);
        KickMemberActivity kick = next(KickMemberActivity.class);
        ListView members = (ListView) kick.findViewById(R.id.lv_group_member);
        waitUntil(() -> position(members, cal) >= 0);
        shadowOf(members).performItemClick(position(members, cal));
        kick.findViewById(R.id.right_txt_event_layout).performClick();
        // Back to two members plus the two cells once Cal is kicked.
        waitUntil(() -> grid.getCount() == 4);

        // The member title row opens the full member list; next fails if that screen is not
        // started.
        settings.findViewById(R.id.group_mem_title_layout).performClick();
        next(GroupMemberListActivitiy.class);
    }

    @Test
    public void newGroupSettingsShowTheThreeMembersAtOnce() {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Ben");
        LxServer.Account cal = newAccount("Cal");
        login(ann);
        befriend(ann, ben);
        befriend(ann, cal);
        DravivanManager.getDravivanService().regiestCallback(new MiddleCallback());
        // 群聊 > + > Ben and Cal > 确定
        groupList().findViewById(R.id.right_img_event_layout).performClick();
        CreateGroupActivity create = next(CreateGroupActivity.class);
        ListView friends = (ListView) create.findViewById(R.id.create_group_list);
        shadowOf(friends).performItemClick(position(friends, ben));
        shadowOf(friends).performItemClick(position(friends, cal));
        create.findViewById(R.id.right_txt_event_layout).performClick();
        // The create screen finishes once the group exists, and it then starts that group's chat,
        // whose intent carries the new id.
        waitUntil(create::isFinishing);
        String groupId = next(GroupChatActivity.class).getIntent().getStringExtra("EXTRA_GROUP_ID");

        // Ben, invited, is told of the new group; he opens it from his group list once it is stored
        login(ben);
        // Ben's local store must hold all three members before the group list can show the row
        // named after them.
        waitUntil(() -> YueyunClient.getGroupService().queryMemberCount(groupId) == 3);
        ListView groups = ((PullToRefreshListView) groupList().findViewById(R.id.msg_list_view)).getRefreshableView();
        waitUntil(() -> findText(groups, "Ann、Ben、Cal") != null);
        // The row is located by its text, because its position in the list is not fixed.
        shadowOf(groups).performItemClick(groups.getPositionForView(findText(groups, "Ann、Ben、Cal")));
        next(GroupChatActivity.class).findViewById(R.id.right_img_event_layout).performClick();
        // the three members, then the add cell, with no pull
        GridView grid = (GridView) next(GroupChatSettingActivity.class).findViewById(R.id.grid_member);
        // Unlike the sponsor's screen in the test above, this grid is full when it opens, with no
        // refresh.
        assertEquals(4, grid.getCount());
    }

    /** The row of the user in the member list, -1 while not listed. */
    private static int position(ListView list, LxServer.Account user) {
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is cast to UserEntity, so the list must hold only users.
            if (((UserEntity) list.getItemAtPosition(i)).getUserId() == user.iid) {
                return i;
            }
        }
        return -1;
    }
}
