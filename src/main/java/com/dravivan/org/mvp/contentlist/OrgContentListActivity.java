/*
 * Shows an organization's content list. The static launchers put the org id, an optional type,
 * name, request flag, pop-push flag and content id into an Intent. Both onCreate and onNewIntent
 * rebuild the list fragment from whichever Intent is current. initFragment looks up a missing name
 * or type from the org service, passes the values to a new official-content fragment and swaps it
 * into the container. Activity results go to the visible fragments, and a clear-chat broadcast
 * action closes the screen.
 */
package com.dravivan.org.mvp.contentlist;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class OrgContentListActivity extends BaseActivity {


    private static final String TAG = OrgContentListActivity.class.getSimpleName();
    /**
     * Extra keys shared by the launchers and initFragment; the fragment also reads CONTENT_ID from
     * the host Intent on every render so it can scroll to that item.
     */
    public static final String ORG_ID = "ORG_ID";
    public static final String ORG_TYPE = "OrgType";
    public static final String ORG_NAME = "ORG_NAME";
    public static final String NEED_REQ = "NEED_REQ";
    public static final String IS_POP_PUSH = "IS_POP_PUSH";
    public static final String CONTENT_ID = "CONTENT_ID";

    /**
     * Sends no name or type extras, so initFragment falls back to the org service for both.
     */
    public static void actionLuanch(Activity activity,String orgId,boolean needReq,boolean isPopPush){
        activity.startActivity(new Intent(activity.getBaseContext(),OrgContentListActivity.class)
                .putExtra(ORG_ID,orgId)
                .putExtra(NEED_REQ,needReq)
                .putExtra(IS_POP_PUSH,isPopPush));
    }

    @Deprecated
    public static void actionLuanch(Activity activity,String orgId,boolean needReq){
        activity.startActivity(new Intent(activity.getBaseContext(),OrgContentListActivity.class)
                .putExtra(ORG_ID,orgId)
                .putExtra(NEED_REQ,needReq));
    }

    /**
     * Supplying name and type here skips both org service lookups in initFragment.
     */
    public static void actionLuanch(Activity activity,String orgId,int orgType,String orgName,boolean needReq){
        activity.startActivity(new Intent(activity.getBaseContext(),OrgContentListActivity.class)
                .putExtra(ORG_ID,orgId).putExtra(ORG_TYPE,orgType).putExtra(ORG_NAME,orgName).putExtra(NEED_REQ,needReq));
    }

    /**
     * Adds a content id on top of the name-and-type launch; each time data renders, the fragment
     * scrolls the list to the matching item.
     */
    public static void actionLuanch(Activity activity,String orgId,int orgType,String orgName,boolean needReq,String contentId){
        activity.startActivity(new Intent(activity.getBaseContext(),OrgContentListActivity.class)
                .putExtra(ORG_ID,orgId).putExtra(ORG_TYPE,orgType).putExtra(ORG_NAME,orgName).putExtra(NEED_REQ,needReq).putExtra(CONTENT_ID,contentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentlist_layout);
        initFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initFragment, because initFragment and the fragment both read
        // getIntent(); without it they would still see the first launch's extras.
        setIntent(intent);
        initFragment();
    }

    private void initFragment() {
        // The request flag is handed to the fragment as its history flag. When true, the fragment
        // loads through presenter callbacks instead of synchronous push lists.
        boolean needReq = getIntent().getBooleanExtra(NEED_REQ,false);
        String orgId = getIntent().getStringExtra(ORG_ID);
        // hasExtra is checked instead of null, so an explicitly passed null name is kept and no
        // lookup runs.
        String orgName = getIntent().hasExtra(ORG_NAME) ?
                getIntent().getStringExtra(ORG_NAME) :
                YueyunClient.getOrgService().queryOrgName(orgId);
        int orgType = getIntent().hasExtra(ORG_TYPE) ?
                getIntent().getIntExtra(ORG_TYPE,0) :
                YueyunClient.getOrgService().queryOrgType(orgId);
        YLog.d(TAG, "orgContentList orgId:"+orgId+"  type:"+orgType+" needReq:"+needReq);
        OrgContentListBaseFragment contentlistFragment;
        contentlistFragment=new OrgContentListOfficialFragment();
        contentlistFragment.setOrgParams(orgId,orgType,orgName,needReq);
        // Replacing with a fixed tag drops the previous fragment, so every new Intent rebuilds the
        // list and its data from scratch.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container,
                        contentlistFragment,String.valueOf(R.id.content_container)).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed by hand to each visible fragment; the loop guards against a null list
        // and null entries.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    @Override
    protected void addAction(IntentFilter intentFilter) {
        // Adds the clear-chat action to the filter the base class passes in; doOtherAction below
        // finishes the screen on the same action string.
        intentFilter.addAction("com.dravivan.basePro.module.chat.ACTION_CLEAR_CHAT");
    }

    @Override
    protected void doOtherAction(Intent intent) {
        String action = intent.getAction();
        if("com.dravivan.basePro.module.chat.ACTION_CLEAR_CHAT".equals(action)){
            finish();
        }
    }
}
