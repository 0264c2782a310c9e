/*
 * Opens a titled screen for leave messages. onCreate inflates the layout, builds the title bar on
 * the title_container view, sets its text, and shows a left icon that finishes the activity.
 */
package com.dravivan.org.mvp.leavemsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;

public class OrgLeaveMsgActivity extends BaseActivity {

    private TitleModule titleSecond;

    /**
     * Starts this screen with the given org id stored in the intent under the ORG_ID key.
     */
    public static void actionLaunch(Context context,String orgId){
        Intent intent = new Intent(context,OrgLeaveMsgActivity.class);
        intent.putExtra("ORG_ID",orgId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_leave_message);
        titleSecond = new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle(getString(R.string.leave_messge));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
