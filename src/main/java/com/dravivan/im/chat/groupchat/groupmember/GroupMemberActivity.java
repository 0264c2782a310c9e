/*
 * Hosts the group member screen. actionLaunch starts it with a group id under
 * GroupMemberFragment.EXTRA_GROUP_ID, which the fragment reads from this activity's intent.
 * onCreate sets the layout and the title text.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class GroupMemberActivity extends BaseActivity
{
    private TitleModule titleSecond;

    public static void actionLaunch(Activity activity, String groupId) {
        // The intent is built from the activity's base context rather than the activity itself.
        Intent intent=new Intent(activity.getBaseContext(),GroupMemberActivity.class);
        intent.putExtra(GroupMemberFragment.EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_memeber);
        titleSecond = new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle(this.getString(R.string.group_member));
    }
}
