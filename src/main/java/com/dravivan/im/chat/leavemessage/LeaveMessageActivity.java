/*
 * Shows the leave-message screen by setting its layout and building a title bar over the title
 * container, with the leave-message title and a left icon whose tap finishes the activity.
 */
package com.dravivan.im.chat.leavemessage;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * 留言界面
 */
public class LeaveMessageActivity extends BaseActivity {

    private TitleModule titleSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        // TitleModule wraps a view found in the layout set just above, so it has to come after
        // setContentView.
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
