/*
 * Shows the group chat list screen with a title bar: the left icon closes the screen and the right
 * icon opens group creation. The title bar wraps a view found in the inflated layout, so it is set
 * up in onCreate only after setContentView.
 */
package com.dravivan.im.chat.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.creategroup.CreateGroupActivity;

public class GroupListActivity extends BaseActivity {

    /**
     * Builds an explicit intent from the caller's base context and starts it from the caller's
     * activity.
     */
    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), GroupListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_layout);
        TitleModule title = new TitleModule(findViewById(R.id.title_container_second));
        title.setActionTitle(getString(R.string.group_chat_as));
        title.showActionLeftIcon(true);
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setActionRightIcon(R.drawable.icon_publish);

        title.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupActivity.actionLuanch(GroupListActivity.this, 0);
            }
        });



    }


}
