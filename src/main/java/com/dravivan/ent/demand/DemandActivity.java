/*
 * Hosts the form for creating one kind of demand, picked by the DEMAND_TYPE extra, with the
 * enterprise id from the ENTERPRISE_ID extra. The activity owns the title bar: its confirm text
 * hands the enterprise id to DemandFragment.send, and its left icon and the back key both go
 * through onTitleLeftClick. That method asks before leaving if the fragment reports entered data,
 * then closes with a slide-down animation. Both extras must be present, since getExtras is read
 * without a null check.
 */
package com.dravivan.ent.demand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.PublishBaseFragment;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.ent.R;

public class DemandActivity extends BaseActivity{
    public static final String ENTERPRISE_ID = "enterprise_id";

    public static final String DEMAND_TYPE = "demand_type";//申请页面类型，1：请假；2：用车；3：还款；4：物品申领；5：出差
    private String mEnterpriseId;

    private int mDemandType;
    private String mTitle;

    private DemandFragment fragment;

    private int mSelectedUserId;

    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_layout);

        // Read before initView so the id is ready when the title bar's confirm button is wired.
        mEnterpriseId = getIntent().getExtras().getString(ENTERPRISE_ID);

        initView();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void initView(){
        initTitleView();

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment, so an existing one is reused
        // and returning early avoids stacking a second copy.
        fragment = (DemandFragment) fm.findFragmentById(R.id.fragment_pub_container);
        if (fragment != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();

        try {
            fragment = new DemandFragment();
            ft.replace(R.id.fragment_pub_container, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTitleView(){
        mDemandType = getIntent().getExtras().getInt(DEMAND_TYPE);
        // Type 6 is handled as well; any other value leaves mTitle null.
        switch (mDemandType){
            case 1:
                mTitle = getString(R.string.demand_leave);
                break;
            case 2:
                mTitle = getString(R.string.demand_use);
                break;
            case 3:
                mTitle = getString(R.string.demand_repay);
                break;
            case 4:
                mTitle = getString(R.string.demand_request);
                break;
            case 5:
                mTitle = getString(R.string.demand_travel);
                break;
            case 6:
                mTitle = getString(R.string.demand_report);
                break;
        }

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(mTitle);
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                onTitleLeftClick(view);
            }
        });
        titlemodule.showActionRightText(true);
        titlemodule.setActionRightText(getString(R.string.is_sure));
        titlemodule.setRightEvent(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The fragment is looked up again at click time rather than taken from the field.
                DemandFragment fragment = (DemandFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_pub_container);
                fragment.send(mEnterpriseId);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the fragment first, since it started the requests that produce
        // them.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The view argument is not read there, so null is passed; returning true keeps the
            // system from closing the activity directly.
            onTitleLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onTitleLeftClick(View view){
        PublishBaseFragment fragment = (PublishBaseFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_pub_container);

        // With entered data the user must confirm; only the dialog's sure button closes, any other
        // button leaves the form open.
        if(fragment.isHaveData()){
            DialogUtil.showTwoButtonDialog(DemandActivity.this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getId() == R.id.dialog_sure_btn) {
                        if (isSoftShowing()) {
                            hideSoftKeyboard();
                        }
                        finish();
                        // No enter animation for the screen below, and this one slides down as it
                        // closes.
                        overridePendingTransition(0, R.anim.push_down_out);
                    }
                }
            }));
        } else {

            if (isSoftShowing()) {
                hideSoftKeyboard();
            }
            finish();
            overridePendingTransition(0, R.anim.push_down_out);
        }
    }

    public int getDemandType() {
        return mDemandType;
    }

    /**
     * Only the field changes; the title set in initTitleView is not rebuilt.
     */
    public void setDemandType(int demandType) {
        this.mDemandType = demandType;
    }
}
