/*
 * Meeting variant of the group picker: the same friend list and flow, started with the same
 * friend-id extra, but with its own title and group type 100 in the create request.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.app.Activity;
import android.content.Intent;

import com.dravivan.commonlibs.R;

/**
 * 发起会议: like a group, created with group type 100 so its chat is a meeting chat.
 */
public class CreateMeetingActivity extends CreateGroupActivity {

    public static void actionLuanch(Activity activity, int friendId) {
        activity.startActivity(new Intent(activity, CreateMeetingActivity.class).putExtra("EXTRA_FRIEND_ID", friendId));
    }

    @Override
    protected int getTitleRes() {
        return R.string.create_meeting_title;
    }

    @Override
    protected int getGroupType() {
        return 100;
    }
}
