/*
 * Hosts the local friend search screen: actionLuanch starts it for a result under REQ_CODE_SEARCH,
 * onCreate inflates activity_search_local_friend, and Back finishes it with no exit animation.
 */
package com.dravivan.im.chat.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

public class SearchLocalFriendActivity extends BaseActivity {

    /**
     * Same value as SearchActivity.REQ_CODE_SEARCH, so a caller's onActivityResult cannot tell the
     * two screens apart by request code alone.
     */
    public static final int REQ_CODE_SEARCH = 0xd3;

    public static void actionLuanch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), SearchLocalFriendActivity.class);

        activity.startActivityForResult(intent, REQ_CODE_SEARCH);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local_friend);

    }


    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(0, 0);
    }
}
