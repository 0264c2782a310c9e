/*
 * Hosts InviteMemberFragment, which it takes from the layout, and wires the title bar: the left
 * action closes the screen and the right confirm action calls the fragment's doInvite. jump passes
 * the group id and name as intent extras, which the fragment reads back from this activity's
 * intent when it sends the invite.
 */
package com.dravivan.im.chat.groupchat.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class InviteMemberActivity extends BaseActivity implements View.OnClickListener{

    public static void jump(Activity activity, String groupId, String groupName) {
        Intent intent = new Intent(activity.getBaseContext(), InviteMemberActivity.class);
        // These extra keys must match the ones read in InviteMemberFragment.doInvite.
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_GROUP_NAME", groupName);
        activity.startActivity(intent);
    }

    private InviteMemberFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_memeber);
        fragment = (InviteMemberFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_invite_member);
        TitleModule module = new TitleModule(findViewById(R.id.title_container));
        // The flags are passed to TitleModule as they are; the title and confirm text are set just
        // after.
        module.initActionMode(true,false,true,true,false);
        module.setActionTitle(getString(R.string.invate_group_member));
        module.setActionRightText(getString(R.string.confirm));
        module.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        module.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.doInvite();
            }
        });

    }

    /**
     * Does the same thing as the right title event: it starts the invite.
     */
    public void onTitleRightClick(View View){
        fragment.doInvite();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.left_img_event_layout) {
            finish();
        }
    }
}
