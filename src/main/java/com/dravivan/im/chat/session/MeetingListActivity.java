/*
 * Shows the meeting list screen, whose title bar closes the screen on the left and opens a small
 * popup menu on the right. onCreate builds the popup first, so mTitleRightPop is already set
 * before the right-icon listener that shows it is attached. The popup's one entry starts meeting
 * creation.
 */
package com.dravivan.im.chat.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.TitleRightPop;
import com.dravivan.im.chat.groupchat.creategroup.CreateMeetingActivity;

public class MeetingListActivity extends BaseActivity {

    private TitleModule               titleSecond;
    private TitleRightPop             mTitleRightPop;
    /**
     * Parallel arrays handed to the popup: index i of each array gives one entry's text, icon and
     * click action.
     */
    private String[]                  mItemStrings;
    private int[]                     mIconRes;
    private View.OnClickListener[]    mOnClickListeners;

    public static void actionLuanch(Activity activity){
        Intent intent = new Intent(activity.getBaseContext(), MeetingListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_list);

        initTitleRightPop();

        titleSecond = new TitleModule(findViewById(R.id.title_container_second));
        titleSecond.setActionTitle(getString(R.string.meeting));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        titleSecond.setActionRightIcon(R.drawable.icon_publish);

        titleSecond.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the popup to the tapped title icon.
                mTitleRightPop.show(v);
            }
        });

    }

    /**
     * Builds every candidate entry as full local arrays, then copies the chosen slice into the
     * fields so all three stay the same length, and creates the popup from them. Here that is one
     * text, one icon and one listener, so tapping the entry starts meeting creation.
     */
    private void initTitleRightPop() {

        String[] tvTexts = new String[]{getString(R.string.create_meeting)
                    ,getString(R.string.last_meeting_members)};
        int[] ivIcons = new int[]{R.drawable.create_meeting};

        View.OnClickListener[] onClickListeners = new View.OnClickListener[] {new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CreateMeetingActivity.actionLuanch(MeetingListActivity.this,0);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }};

        // Only the first entry is shown in the popup
        mItemStrings = new String[] {tvTexts[0]};

        mIconRes = new int[] {ivIcons[0]};

        mOnClickListeners = new View.OnClickListener[] {onClickListeners[0]};

        mTitleRightPop = new TitleRightPop(this, mItemStrings, mIconRes, mOnClickListeners);
    }


}
