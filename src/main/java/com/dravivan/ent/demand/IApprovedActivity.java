/*
 * Hosts two fragments declared in the layout, one for unapproved and one for approved demands, and
 * shows one at a time. showFragment(int) hides one, calls setSegment on the other and shows it,
 * while curIndex records which is visible. onBackPressed uses curIndex to let the visible fragment
 * leave its own mode before the activity itself goes back.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.ent.R;

import java.util.List;

/**
 * @Description: 申请管理入口
 */
public class IApprovedActivity extends BaseActivity {

    private ApprovedFragment approvedFragment;
    private UnapprovedFragment unapprovedFragment;

    public static int INDEX_UNAPPROVED = 0;
    public static int INDEX_APPROVED = 1;

    /**
     * Index of the visible fragment, read by onBackPressed; initView sets it to unapproved.
     */
    private int curIndex = INDEX_APPROVED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iapproved_layout);
        initView();
    }

    private void initView() {
        approvedFragment =
                (ApprovedFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_demand_approved);
        unapprovedFragment =
                (UnapprovedFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_demand_unapproved);
        curIndex = INDEX_UNAPPROVED;
        this.showFragment(INDEX_UNAPPROVED);
    }

    public static void actionLuanch(Activity activity, String enterpriseId) {
        Intent intent =
                new Intent(activity.getBaseContext(), IApprovedActivity.class).putExtra("enterprise_id",
                        enterpriseId);
        activity.startActivity(intent);
    }

    public void switchToUnhandled() {
        curIndex = INDEX_UNAPPROVED;
        showFragment(INDEX_UNAPPROVED);
    }

    public void switchToHandled() {
        curIndex = INDEX_APPROVED;
        showFragment(INDEX_APPROVED);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Only the two demand fragments are hidden; other fragments in the manager are left as
            // they are.
            if (R.id.fragment_demand_approved == f.getId() || R.id.fragment_demand_unapproved == f.getId()) {
                trans.hide(f);
            }
        }
        trans.show(fragment).commit();
    }

    private void showFragment(int curIndex) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        if (curIndex == INDEX_APPROVED) {
            trans.hide(unapprovedFragment);
            // setSegment runs on the fragment about to be shown, before the transaction commits.
            approvedFragment.setSegment();
            trans.show(approvedFragment);
        } else {
            trans.hide(approvedFragment);
            unapprovedFragment.setSegment();
            trans.show(unapprovedFragment);
        }

        trans.commit();
    }

    @Override
    public void onBackPressed() {
        // 2 为编辑模式，先退出编辑
        if (curIndex == INDEX_UNAPPROVED) {
            // The visible fragment's onBackPressed handles the key and the activity stays open.
            if (unapprovedFragment.mCurrentMode == 2) {
                unapprovedFragment.onBackPressed();
                return;
            }
        }
        if (curIndex == INDEX_APPROVED) {
            if (approvedFragment.mCurrentMode == 2) {
                approvedFragment.onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }
}
