/*
 * Hosts the chat search screen: actionLuanch starts it for a result under REQ_CODE_SEARCH,
 * onCreate inflates the activity_search layout, and Back finishes it with no exit animation.
 */
package com.dravivan.im.chat.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

public class SearchActivity extends BaseActivity {

    public static final int REQ_CODE_SEARCH = 0xd3;

    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), SearchActivity.class);

        activity.startActivityForResult(intent, REQ_CODE_SEARCH);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }


    @Override
    public void onBackPressed() {
        finish();

        // Passing 0 for both animations removes the exit transition, the same way the fragment's
        // close paths leave.
        overridePendingTransition(0, 0);
    }
}
