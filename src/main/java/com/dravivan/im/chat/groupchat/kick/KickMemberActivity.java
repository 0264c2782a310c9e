/*
 * Shows a group's members so the user can pick some and remove them from the group. actionLaunch
 * passes the group id and name as intent extras. onCreate finds the KickMemberFragment declared in
 * the layout and wires the title bar: the right action calls the fragment's doKick and the left
 * action closes the screen. The fragment reads EXTRA_GROUP_ID from this activity's intent, so the
 * screen has to be started with that extra, as actionLaunch does.
 */
package com.dravivan.im.chat.groupchat.kick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * 功能描述：踢人员列表
 */

public class KickMemberActivity extends BaseActivity {

    private KickMemberFragment fragment;
    private TitleModule titleSecond;

    public static void actionLaunch(Activity activity, String gid, String groupName) {
        Intent intent = new Intent(activity.getBaseContext(), KickMemberActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", gid);
        intent.putExtra("EXTRA_GROUP_NAME", groupName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_memeber);
        // The fragment comes from the layout rather than a transaction, so it exists as soon as
        // setContentView returns and the click listeners below can use it.
        fragment = (KickMemberFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_kick_member);

        titleSecond = new TitleModule(findViewById(R.id.title_container));
        // The right-hand action text is set below and triggers the kick, so the title bar has to
        // be put in action mode first.
        titleSecond.initActionMode(true, false, true, true, false);
        titleSecond.setActionTitle(getString(R.string.del_group_member));
        titleSecond.setActionRightText(getString(R.string.confirm));

        titleSecond.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.doKick();
            }
        });

        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    /**
     * Runs the same kick path as the title bar's right action.
     */
    public void onTitleRightClick(View view) {
        fragment.doKick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
