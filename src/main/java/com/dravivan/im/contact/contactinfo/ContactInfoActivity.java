/*
 * Hosts the contact info screen. The actionLuanch helpers start it with a user id, plus an
 * optional show flag or name, as intent extras. onCreate reads these extras back and sets up a
 * title bar whose left icon finishes the activity. Fragments inside the layout read the same
 * extras from the activity's intent. setRightClick lets them install or clear the title bar's
 * right-hand action.
 */
package com.dravivan.im.contact.contactinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;

public class ContactInfoActivity extends BaseActivity {

    /**
     * USER_ID and ISSHOW are public so the fragments can read the same extras; USER_NAME is only
     * read here.
     */
    public static final String USER_ID   = "USER_ID";
    private static final String USER_NAME="USER_NAME";
    public static final String ISSHOW    = "ISSHOW";
    private int                userId;
    private String             userName;
    private TitleModule titleModule;

    private boolean            mIsShow;

    private View.OnClickListener mListener;


    /**
     * Launches with only the id; readers of ISSHOW then fall back to false.
     */
    public static void actionLuanch(Activity activity, int userId) {
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class)
                .putExtra(USER_ID, userId));
    }

    public static void actionLuanch(Activity activity, int userId, boolean isShow) {
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class)
                .putExtra(USER_ID, userId).putExtra(ISSHOW, isShow));
    }

    public static void actionLuanch(Activity activity, int userId, String name) {
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class)
                .putExtra(USER_ID, userId).putExtra(USER_NAME,name));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_contact_information);
        titleModule =new TitleModule(findViewById(R.id.title_container),true);

        // Defaults to 0 here, while the fragments reading the same extra default to -1.
        userId = getIntent().getIntExtra(USER_ID, 0);
        mIsShow = getIntent().getBooleanExtra(ISSHOW, false);
        userName =getIntent().getStringExtra(USER_NAME);
        setTitleName();
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If setRightClick ran while titleModule was still null, it only stored the listener; this
        // call applies it once the title bar exists.
        setRightListener();
    }

    private void setTitleName() {
        if (ProductConfig.isGreenUI()) {
            titleModule.setActionTitle(getString(R.string.contact_info_title));
        } else {
            titleModule.setActionTitle(getString(R.string.contact_info_title));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Passing null hides the right icon instead of leaving an old listener active.
     */
    public void setRightClick(View.OnClickListener l) {
        mListener = l;
        setRightListener();
    }

    private void setRightListener(){
        // Before onCreate builds the title bar, the listener is kept in mListener and applied
        // later.
        if(titleModule == null){
            return;
        }
        if(mListener != null){
            titleModule.setActionRightIcon(R.drawable.more);
            titleModule.setRightEvent(mListener);
        }else{
            titleModule.showActionRightIcon(false);
        }
    }
}
