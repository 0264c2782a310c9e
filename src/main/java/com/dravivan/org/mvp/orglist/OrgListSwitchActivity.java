/*
 * Hosts two OrgListFragmentGreen instances in one frame, one for subscribed organizations and one
 * for joined ones. Switching between them is done from two buttons or a segment control. Each
 * fragment is built on first use and kept; every switch sets its list type and then replaces the
 * frame's content, because the fragment reads that type when it creates its view. The subscribed
 * list is shown first, and the header buttons close the screen or open organization creation.
 */
package com.dravivan.org.mvp.orglist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.SegmentControl;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.org.mvp.createorg.CreateOrgActivity;

public class OrgListSwitchActivity extends BaseActivity implements View.OnClickListener {

    private TitleModule titleModule;
    private Button subscribeOrg;
    private Button myOrg;

    private OrgListFragmentGreen subscribeOrgFragment;
    private OrgListFragmentGreen myOrgFragment;

    private View imgLeft;
    private View ibtnCreateOrg;

    private SegmentControl mSegmentControl;

    public static void actionLaunch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), OrgListSwitchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The fragment must be attached, because its activity supplies the context for the intent.
     */
    public static void actionLaunch(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity().getBaseContext(), OrgListSwitchActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_list_switch);
        initView();
        switchToSubscribeOrg();
    }

    private void initView() {
        subscribeOrg = (Button) findViewById(R.id.subscribe_org);
        subscribeOrg.setOnClickListener(this);
        myOrg = (Button) findViewById(R.id.my_org);
        myOrg.setOnClickListener(this);
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(this);
        ibtnCreateOrg = findViewById(R.id.ibtn_create_org);
        ibtnCreateOrg.setOnClickListener(this);

        mSegmentControl = (SegmentControl) findViewById(R.id.segment_control);
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Index 0 shows subscribed organizations, and any other index shows joined ones.
                if (index == 0) {
                    switchToSubscribeOrg();
                } else {
                    switchToMyOrg();
                }
            }
        });
    }

    private void switchToSubscribeOrg() {
        switchButtonLeft();
        if (subscribeOrgFragment == null) {
            subscribeOrgFragment = new OrgListFragmentGreen();
        }
        // The type is set before the transaction so that it is in place when the fragment's
        // onCreateView runs. replace takes out whichever fragment held the frame before.
        subscribeOrgFragment.setListDataType(OrgListFragmentGreen.OrgType2Me.TYPE_SUBSCRIBE_ORG);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_org_list, subscribeOrgFragment)
                .commit();
    }

    private void switchToMyOrg() {
        switchButtonRight();
        if (myOrgFragment == null) {
            myOrgFragment = new OrgListFragmentGreen();
        }
        myOrgFragment.setListDataType(OrgListFragmentGreen.OrgType2Me.TYPE_MY_ORG);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_org_list, myOrgFragment)
                .commit();
    }

    private void switchButtonLeft() {
        // Both buttons are first reset to their default background and white text, so only the
        // chosen side stays highlighted.
        resetButton();
        subscribeOrg.setBackgroundResource(R.drawable.left_button_pressed_yueyun);
        subscribeOrg.setTextColor(ContextCompat.getColor(this, R.color.contact_switch_text_color));
    }

    private void switchButtonRight() {
        resetButton();
        myOrg.setBackgroundResource(R.drawable.right_button_pressed_yueyun);
        myOrg.setTextColor(ContextCompat.getColor(this, R.color.contact_switch_text_color));
    }

    private void resetButton() {
        subscribeOrg.setBackgroundResource(R.drawable.left_button_default_yueyun);
        subscribeOrg.setTextColor(ContextCompat.getColor(this, R.color.white));
        myOrg.setBackgroundResource(R.drawable.right_button_default_yueyun);
        myOrg.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.subscribe_org) {
            switchToSubscribeOrg();
        } else if (viewId == R.id.my_org) {
            switchToMyOrg();
        } else if (viewId == R.id.img_left) {
            finish();
        } else if (viewId == R.id.ibtn_create_org) {
            CreateOrgActivity.actionLuanch(this);
        }
    }
}
