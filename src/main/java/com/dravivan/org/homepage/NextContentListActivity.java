/*
 * Shows a content list screen for a content id: actionLuanch starts it with the id as an intent
 * extra, and onCreate sets the activity_next_content_list layout and reads that extra.
 */
package com.dravivan.org.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

/**
 * 内容列表
 */
public class NextContentListActivity extends BaseActivity {

    /**
     * Extra key shared by actionLuanch and onCreate.
     */
    private static String CONTENT_ID = "CONTENT_ID";

    /**
     * 启动当前Activity
     * @param activity activity
     * @param contentId contentId
     */
    public static void actionLuanch(Activity activity, String contentId) {
        // Builds the intent from the calling activity's base context.
        activity.startActivity(new
                Intent(activity.getBaseContext(), NextContentListActivity.class)
                .putExtra(CONTENT_ID, contentId)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_content_list);

        getIntent().getStringExtra(CONTENT_ID);
    }
}
