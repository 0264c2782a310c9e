/*
 * Hosts one publish fragment, chosen by the PUB_TYPE extra: type 80 creates an organization, 81
 * publishes organization content. The title bar's left action cancels and the right action sends
 * through the hosted fragment. The back key takes the same path as cancel, so leaving asks for
 * confirmation when the fragment has data.
 */
package com.dravivan.org.articaledit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.createorg.CreateOrgFragment;

public class PublishActivity extends BaseActivity {

    public static final String PUB_TYPE = "PUB_TYPE";
    public static final String WORK_ID = "strWorkId";

    /**
     * Zero matches neither case, so starting without PUB_TYPE commits an empty transaction and
     * leaves the container with no fragment.
     */
    int mPubType = 0;//默认


    private TitleModule titleModule;

    PublishBaseFragmentCache pubFragment;

    public static void actionLuanch(Activity act, int pubType) {

        act.startActivity(new Intent(act.getBaseContext(),
                PublishActivity.class).putExtra(PUB_TYPE, pubType));
    }

    /**
     * Also passes the class id under WORK_ID, which PubOrgContentFragment reads as its
     * organization id.
     */
    public static void actionLuanch(Activity act, int pubType, String classId) {

        act.startActivity(new Intent(act.getBaseContext(),
                PublishActivity.class).putExtra(PUB_TYPE, pubType).putExtra(
                WORK_ID, classId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPubType = getIntent().getIntExtra(PUB_TYPE, mPubType);
        setContentView(R.layout.activity_work_pub_layout);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_write));
        titleModule.setEvent(mOnClickListener);
        FragmentTransaction fg = getSupportFragmentManager().beginTransaction();
        switch (mPubType) {
            case 80://机构
                // replace swaps out any fragment already in the container.
                fg.replace(R.id.fragment_pub_container, new CreateOrgFragment());

                titleModule.setActionTitle(getString(R.string.myinfo_item_title));
                break;
            case 81://机构内容
                fg.replace(R.id.fragment_pub_container, new PubOrgContentFragment());

                titleModule.setActionTitle(getString(R.string.myinfo_orgnization_title));
                break;

        }
        fg.commit();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches by the clicked view's id; clicks on other views are ignored.
            if (v.getId() == R.id.right_txt_event_layout) {
                onTitleRightClick();
                return;
            }

            if (v.getId() == R.id.left_txt_event_layout) {
                onTitleLeftClick();
                return;
            }
        }
    };


    /**
     * Expects the fragment in the container to be a PublishBaseFragmentCache; both title actions
     * cast to it.
     */
    public void onTitleLeftClick() {
        //检查是否有内容
        PublishBaseFragmentCache fragment = (PublishBaseFragmentCache) (getSupportFragmentManager()
                .findFragmentById(R.id.fragment_pub_container));
        boolean isHaveData = fragment.isHaveData();
        if (isHaveData) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(
                    null, getString(R.string.publish_exit_confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the confirm button finishes the activity; the other button does
                            // not close it here.
                            if (v.getId() == R.id.dialog_sure_btn) {
                                finish();
                            }
                        }
                    }));
        } else {
            finish();
        }
    }

    public void onTitleRightClick() {
        ((PublishBaseFragmentCache) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_pub_container)).send();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick();
            // Consumes the back key so the activity is not finished without the confirmation
            // check.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }


}
