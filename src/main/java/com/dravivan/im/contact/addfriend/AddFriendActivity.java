/*
 * Opens a screen whose content is entirely the activity_add_friend layout. jump builds its Intent
 * from the calling Activity's base context, and onCreate does nothing beyond setting that layout.
 */
package com.dravivan.im.contact.addfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

/**
 * 添加好友Activity
 */
public class AddFriendActivity extends BaseActivity {
    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), AddFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
    }
}
