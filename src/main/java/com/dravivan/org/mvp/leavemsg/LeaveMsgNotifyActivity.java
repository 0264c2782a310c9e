/*
 * Shows the leave-message notification layout under a title bar with the leave-message title,
 * whose left icon finishes the activity.
 */
package com.dravivan.org.mvp.leavemsg;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;

public class LeaveMsgNotifyActivity extends BaseActivity {

    private TitleModule titleSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message_notify);
        // TitleModule wraps the title_container inside the layout just set, so setContentView must
        // come first.
        titleSecond = new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle(getString(R.string.leave_messge));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
