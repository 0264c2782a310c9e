/*
 * Organisation search screen; actionLuanch starts it with an explicit intent from another
 * Activity, and onCreate only sets its content layout.
 */
package com.dravivan.org.mvp.searchorg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

/**
 * 搜索机构页面
 */
public class SearchOrgActivity extends BaseActivity {

    public static void actionLuanch(Activity context) {
        Intent intent = new Intent(context.getBaseContext(), SearchOrgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_org_layout);
    }
}
