/*
 * Hosts the screen for inviting a friend into an organization. On creation it inflates a container
 * layout and places a new InviteOrgMemberFragment in it. Callers start it through actionLaunch,
 * which stores the organization id under the "ORG_ID" extra; the fragment reads that extra back
 * from the activity intent.
 */
package com.dravivan.org.mvp.orguserlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

public class InviteOrgMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_org_memeber);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Uses replace rather than add, so the container ends up holding only this new fragment.
        transaction.replace(R.id.fragment_pub_container, new InviteOrgMemberFragment());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays push_right_out as the exit animation, with no enter animation.
        overridePendingTransition(0, R.anim.push_right_out);
    }

    public static void actionLaunch(Fragment fm, String orgId){
        Intent intent = new Intent(fm.getActivity().getBaseContext(), InviteOrgMemberActivity.class);
        intent.putExtra("ORG_ID", orgId);
        fm.startActivity(intent);
    }
}
