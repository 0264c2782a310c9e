/*
 * Screen for an organization's details that only sets its layout; actionLuanch starts it with the
 * org id in the "ORG_ID" extra.
 */
package com.dravivan.org.mvp.orgdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

/**
 * 组织详情
 */

public class OrgDetailActivity extends BaseActivity {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity Context, such as an application
     * context.
     */
    public static void actionLuanch(Context context, String orgId){
        Intent i = new Intent(context,OrgDetailActivity.class)
                .putExtra("ORG_ID", orgId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_detail_layout);
    }
}
