/*
 * A two-tab screen that swaps the published and received list fragments inside one container. Each
 * fragment is created once under a fixed tag and then hidden or shown. The red dot on the received
 * tab follows an SDK flag and is cleared when the user opens that tab. The back icon finishes the
 * activity.
 */
package com.dravivan.org.mvp.leavemsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.SegmentControl;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class MyLeaveMsgActivity extends BaseActivity implements View.OnClickListener{

    private FragmentManager fm;
    private SegmentControl mSegmentControl;
    private ImageView mMySubRed;
    private View imgLeft;

    /**
     * Both launchers build the intent from the base context. The Fragment variant needs an
     * attached fragment, because it calls getActivity().
     */
    public static void actionLaunch(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), MyLeaveMsgActivity.class);
        activity.startActivity(intent);
    }

    public static void actionLaunch(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity().getBaseContext(),MyLeaveMsgActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_leave_msg);
        initView();
        // The published tab is the one shown when the screen first opens.
        switchToMyPubMsg();
    }

    private void initView() {
        mMySubRed = (ImageView) findViewById(R.id.my_sub_red);
        // The dot is only made visible here; when the flag is false it keeps the layout's default
        // visibility.
        boolean leaveMsgRedTitle = YueyunClient.getOrgService().getLeaveMsgRedTitle();
        if (leaveMsgRedTitle) {
            mMySubRed.setVisibility(View.VISIBLE);
        }

        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(this);

        fm = getSupportFragmentManager();
        mSegmentControl = (SegmentControl) findViewById(R.id.segment_control);
        mSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Index 0 selects the published list, and any other index selects the received
                // list.
                if (index == 0) {
                    switchToMyPubMsg();
                } else {
                    // The flag is cleared in the service before switching, so the dot does not
                    // return the next time the screen opens.
                    YueyunClient.getOrgService().configLeaveMsgRedTitle(false);
                    mMySubRed.setVisibility(View.GONE);
                    switchToMyReceiveMsg();
                }
            }
        });
    }

    private void switchToMyPubMsg() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Both fragments are looked up by tag, so this works whatever was created before; these
        // tag strings must match those in switchToMyReceiveMsg.
        Fragment myPubGroupLeaveMsgFragment = fm.findFragmentByTag("myPubLeaveMsgFragment");
        Fragment myReceivedLeaveMsgFragment = fm.findFragmentByTag("myReceiveLeaveMsgFragment");
        if (myReceivedLeaveMsgFragment != null) {
            fragmentTransaction.hide(myReceivedLeaveMsgFragment);
        }
        // The first visit adds the fragment. Later visits show the existing one, keeping its
        // instance and the list it has already loaded.
        if (myPubGroupLeaveMsgFragment == null) {
            myPubGroupLeaveMsgFragment = new MyPubLeaveMsgListFragment();
            fragmentTransaction.add(R.id.frame_leave_msg_list,myPubGroupLeaveMsgFragment, "myPubLeaveMsgFragment");

        } else {
            fragmentTransaction.show(myPubGroupLeaveMsgFragment);
        }
        fragmentTransaction.commit();
    }

    private void switchToMyReceiveMsg() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Mirrors switchToMyPubMsg with the roles swapped: it hides the published fragment and
        // creates or shows the received one.
        Fragment myReceivedLeaveMsgFragment = fm.findFragmentByTag("myReceiveLeaveMsgFragment");
        Fragment myPubGroupLeaveMsgFragment = fm.findFragmentByTag("myPubLeaveMsgFragment");
        if (myPubGroupLeaveMsgFragment != null) {
            fragmentTransaction.hide(myPubGroupLeaveMsgFragment);
        }
        if (myReceivedLeaveMsgFragment == null) {
            myReceivedLeaveMsgFragment = new MyReceivedLeaveMsgListFragment();
            fragmentTransaction.add(R.id.frame_leave_msg_list, myReceivedLeaveMsgFragment, "myReceiveLeaveMsgFragment");
        } else {
            fragmentTransaction.show(myReceivedLeaveMsgFragment);

        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; other clicks do nothing.
        if (view.getId() == R.id.img_left) {
            finish();
        }
    }
}
