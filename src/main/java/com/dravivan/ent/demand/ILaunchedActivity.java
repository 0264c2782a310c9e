/*
 * Shows the demands the user launched on two tabs, unhandled and handled, using two
 * layout-declared fragments. The buttons, the segment control and initView all go through
 * switchToUnhandled or switchToHandled. These update curIndex, restyle the buttons and call
 * showFragment, which hides both demand fragments and shows the chosen one. curIndex is also the
 * guard that makes switching to the current tab do nothing.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.SegmentControl;
import com.dravivan.ent.R;

import java.util.List;

/**
 * @Description: 申请管理入口
 */
public class ILaunchedActivity extends BaseActivity implements View.OnClickListener {

    private Button mHandledButton;
    private Button mUnhandledButton;
    private SegmentControl mSegmentControl;
    private ImageView mBack;

    private ILaunchedHandledFragment fargmentDemandHandled;
    private ILaunchedUnhandledFragment fargmentDemandUnhandled;

    private static int INDEX_HANDLED = 0;
    /**
     * These indexes do not match segment positions: segment 0 opens the unhandled tab.
     */
    private static int INDEX_UNHANDLED = 1;

    private int curIndex = INDEX_HANDLED;
    private boolean isGetFromChild = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ilaunched_layout);
        initView();
    }

    private void initView() {
        mHandledButton = (Button) findViewById(R.id.handled_demand);
        mUnhandledButton = (Button) findViewById(R.id.unhandled_demand);
        mBack = (ImageView) findViewById(R.id.img_left);

        mHandledButton.setOnClickListener(this);
        mUnhandledButton.setOnClickListener(this);
        mBack.setOnClickListener(this);

        findViewById(R.id.switch_tab).setBackgroundResource(R.drawable.switch_button_bg_yueyun);
        findViewById(R.id.switch_tab).setPadding(UIUtils.dp2px(1.0F), UIUtils.dp2px(1.0F), UIUtils.dp2px(1.0F),
                UIUtils.dp2px(1.0F));

        fargmentDemandHandled =
                (ILaunchedHandledFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_demand_handled);
        fargmentDemandUnhandled =
                (ILaunchedUnhandledFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_demand_unhandled);
        // curIndex is set to handled first so that the guard in switchToUnhandled does not return
        // early, and the unhandled tab is shown at start.
        curIndex = INDEX_HANDLED;
        this.switchToUnhandled();
        mSegmentControl = (SegmentControl) this.findViewById(R.id.segment_control);
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                if (index == 0) {
                    switchToUnhandled();
                } else {
                    switchToHandled();
                }
            }
        });
    }

    public static void actionLuanch(Activity activity, String enterpriseId) {
        Intent intent =
                new Intent(activity.getBaseContext(), ILaunchedActivity.class).putExtra("enterprise_id",
                        enterpriseId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.unhandled_demand) {
            this.switchToUnhandled();
        } else if (id == R.id.handled_demand) {
            this.switchToHandled();
        } else if (id == R.id.img_left) {
            finish();
        }
    }

    private void switchToUnhandled() {
        // Clicking the tab already shown does nothing, so no transaction is committed.
        if (curIndex == INDEX_UNHANDLED) {
            return;
        }

        curIndex = INDEX_UNHANDLED;

        // Both buttons return to their default look before the selected one is marked pressed.
        resetButton();
        setUnhandledButton();
        showFragment(fargmentDemandUnhandled);
    }

    private void switchToHandled() {
        if (curIndex == INDEX_HANDLED) {
            return;
        }

        curIndex = INDEX_HANDLED;

        resetButton();
        setHandledButton();
        showFragment(fargmentDemandHandled);
    }

    private void resetButton() {
        mHandledButton.setBackgroundResource(R.drawable.right_button_default_yueyun);
        mHandledButton.setTextColor(getResources().getColor(android.R.color.white));
        mUnhandledButton.setBackgroundResource(R.drawable.left_button_default_yueyun);
        mUnhandledButton.setTextColor(getResources().getColor(android.R.color.white));
    }

    private void setUnhandledButton() {
        mUnhandledButton.setBackgroundResource(R.drawable.left_button_pressed_yueyun);
        // The pressed button takes the switch text colour; resetButton gives both buttons white
        // text.
        mUnhandledButton.setTextColor(getResources().getColor(R.color.contact_switch_text_color));
    }

    private void setHandledButton() {
        mHandledButton.setBackgroundResource(R.drawable.right_button_pressed_yueyun);
        mHandledButton.setTextColor(getResources().getColor(R.color.contact_switch_text_color));
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction trans = getTrans();
        List<Fragment> list = getFragments();
        for (int i = 0; i < list.size(); i++) {
            Fragment f = list.get(i);
            // Only the two demand fragments are hidden before the target fragment is shown.
            if (R.id.fragment_demand_handled == f.getId() || R.id.fragment_demand_unhandled == f.getId()) {
                trans.hide(f);
            }
        }
        trans.show(fragment).commit();
    }

    /**
     * Returns a new transaction on the activity's support fragment manager.
     */
    private FragmentTransaction getTrans() {
        FragmentTransaction trans;
        if (isGetFromChild) {
            trans = getSupportFragmentManager().beginTransaction();
        } else {
            trans = getSupportFragmentManager().beginTransaction();
        }
        return trans;
    }

    /**
     * Lists the fragments currently held by the activity's support fragment manager.
     */
    private List<Fragment> getFragments() {
        List<Fragment> list;
        if (isGetFromChild) {
            list = getSupportFragmentManager().getFragments();
        } else {
            list = getSupportFragmentManager().getFragments();
        }
        return list;
    }
}
