/*
 * Hosts ReplyLeaveMessageFragment under a title bar: the left icon closes the screen, and the
 * right text, set to the confirm string, asks the fragment to submit the reply. The fragment is
 * found by id in the inflated layout, so activity_reply_leave_message must declare it. The
 * fragment reads its inputs from this activity's intent.
 */
package com.dravivan.im.chat.leavemessage;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class ReplyLeaveMessageActivity extends BaseActivity {
	private ReplyLeaveMessageFragment fragment;
	private TitleModule titleSecond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_leave_message);
		
		titleSecond = new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle(getString(R.string.leave_messge));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        fragment = (ReplyLeaveMessageFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_reply_leave_message);
        
        titleSecond.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	fragment.submitReply();
            }
        });
        titleSecond.setActionRightText(getString(R.string.confirm));
    }
}
