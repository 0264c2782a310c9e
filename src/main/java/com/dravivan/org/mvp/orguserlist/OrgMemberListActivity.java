/*
 * Hosts the organization member list. On creation it places a new OrgMemberListFragment in the
 * container layout shared with the invite screen. Two actionLaunch overloads exist, one called
 * from a fragment and one from any Context. Both store the organization id under "ORG_ID" and a
 * title under "ORG_MEMBERS_EXTRA_TITLE".
 */
package com.dravivan.org.mvp.orguserlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

public class OrgMemberListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_org_memeber);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace leaves only this fragment in the container.
        transaction.replace(R.id.fragment_pub_container, new OrgMemberListFragment());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.push_right_out);
    }

    public static void actionLaunch(Fragment fm, String orgId, String extraTitle){
        // Builds the intent from the base context of the fragment's activity, but starts it
        // through the fragment.
        Intent intent = new Intent(fm.getActivity().getBaseContext(), OrgMemberListActivity.class);
        intent.putExtra("ORG_ID", orgId);
        intent.putExtra("ORG_MEMBERS_EXTRA_TITLE", extraTitle);
        fm.startActivity(intent);
    }

    public static void actionLaunch(Context context, String orgId, String extraTitle){
        Intent intent = new Intent(context, OrgMemberListActivity.class);
        intent.putExtra("ORG_ID", orgId);
        intent.putExtra("ORG_MEMBERS_EXTRA_TITLE", extraTitle);
        context.startActivity(intent);
    }
}
