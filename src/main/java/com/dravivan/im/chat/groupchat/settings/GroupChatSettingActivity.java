/*
 * Opens the group chat settings screen and routes taps on its member grid. The static launchers
 * put the group id and name, and optionally a creator id, into intent extras. onCreate finds the
 * settings fragment in the layout and makes this activity its member-click handler. Clicks with no
 * user entity open the invite or kick screens for the group. A tap on the signed-in user opens the
 * personal info screen, and a tap on anyone else opens their contact page.
 */
package com.dravivan.im.chat.groupchat.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.im.chat.common.MemberClickInterface;
import com.dravivan.im.chat.groupchat.invite.InviteMemberActivity;
import com.dravivan.im.chat.groupchat.kick.KickMemberActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class GroupChatSettingActivity extends BaseActivity implements MemberClickInterface {

    private GroupChatSettingFragment fragment;

    /**
     * This launcher omits the creator id extra, so a reader of that int extra gets its default
     * value.
     */
    public static void actionLuanch(Activity activity, String chatId, String title) {
        activity.startActivity(new Intent(activity.getBaseContext(), GroupChatSettingActivity.class)
                .putExtra("EXTRA_GROUP_ID", chatId)
                .putExtra("EXTRA_GROUP_NAME", title));
    }
    public static void actionLuanch(Activity activity, String chatId, String title, int createID) {
        activity.startActivity(new Intent(activity.getBaseContext(), GroupChatSettingActivity.class)
                .putExtra("EXTRA_GROUP_ID", chatId)
                .putExtra("EXTRA_GROUP_NAME", title)
        .putExtra("EXTRA_GROUP_CREATE_ID", createID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("EXTRA_GROUP_ID");

        setContentView(R.layout.activity_group_chat_setting);

        // The fragment is looked up by id in the inflated layout, so setContentView must run
        // first; the cast fails if that id holds another fragment type.
        fragment = (GroupChatSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat_setting);

        // Without this call, taps in the fragment's member grid reach no handler.
        fragment.setMemberClickInterface(this);
    }

    @Override
    public void onMemberClick(UserEntity e, String action) {
        // A null entity is an action cell rather than a member: "ADD_USER" opens the invite
        // screen, and any other action opens the kick screen.
        if (e == null) {
            if ("ADD_USER".equals(action)) {
                InviteMemberActivity.jump(this,getIntent().getStringExtra("EXTRA_GROUP_ID"),getIntent().getStringExtra("EXTRA_GROUP_NAME"));
            } else {
                KickMemberActivity.actionLaunch(this,getIntent().getStringExtra("EXTRA_GROUP_ID"),getIntent().getStringExtra("EXTRA_GROUP_NAME"));
            }
        } else {
            int selfId = YueyunClient.getSelfId();
            if (selfId == e.getUserId()) {
                Intent intent=new Intent();
                // The target is named by a class-name string, so it is resolved only at runtime
                // and must exist in the installed app.
                intent.setClassName(this,"com.dravivan.app.personalcenter.PersonalInfoActivity");
                startActivity(intent);
             return;
            } else {
                ContactInfoActivity.actionLuanch(this, e.getUserId());
            }
        }
    }
}
