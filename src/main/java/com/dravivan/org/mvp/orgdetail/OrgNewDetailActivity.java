/*
 * Hosts the organization detail screen. The launch helpers pack the org id, and optionally a
 * notification entry with an agree flag, into the intent under the public key constants, and
 * onCreate fills its container with a new OrgNewDetailFragment.
 */
package com.dravivan.org.mvp.orgdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;

/**
 * OrgNewDetailActivity
 * 组织详情入口
 */
public class OrgNewDetailActivity extends BaseActivity {

    /**
     * Intent extra keys written by the launch helpers.
     */
    public static final String ORG_NOTIFY = "ORG_NOTIFY";
    public static final String ORG_ID = "ORG_ID";
    public static final String IS_AGREE = "IS_AGREE";


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
     * context that is not an activity, such as an application context or a service.
     */
    public static void actionLuanch(Context context, String orgId) {
        context.startActivity(new Intent(context, OrgNewDetailActivity.class)
                .putExtra(ORG_ID, orgId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Starts for a result, so the caller receives the outcome in onActivityResult under
     * requestCode.
     */
    public static void actionLuanch(Activity activity, String orgId,
                                    int requestCode) {
        activity.startActivityForResult(new Intent(activity, OrgNewDetailActivity.class)
                .putExtra(ORG_ID, orgId), requestCode);
    }

    /**
     * Also stores the notification entry and sets IS_AGREE to true. putExtra accepts NotifyEntry
     * only because it matches one of the Parcelable or Serializable overloads.
     */
    public static void actionLuanch(Activity activity, String orgId,
                                    NotifyEntry notifyEntry,int requestCode) {
        activity.startActivityForResult(new Intent(activity, OrgNewDetailActivity.class)
                .putExtra(ORG_ID, orgId)
                .putExtra(ORG_NOTIFY, notifyEntry)
                .putExtra(IS_AGREE, true),requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_new_detail_layout);
        disableSystemBarTint();

        // Each call of onCreate commits a fresh fragment into the container, replacing whatever
        // the container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_org_new_detail,
                new OrgNewDetailFragment()).commit();
    }
}
