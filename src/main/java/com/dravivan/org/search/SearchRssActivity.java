/*
 * Shows the subscription search screen on a transparent window decor, and closes without a
 * transition animation on back.
 */
package com.dravivan.org.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

public class SearchRssActivity extends BaseActivity {

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), SearchRssActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_rss);
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
    }


    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish, so the exit uses no animation.
        overridePendingTransition(0, 0);
    }
}
