/*
 * Hosts a single publish form, chosen by an int type passed in the intent, under a title bar whose
 * left action cancels and whose right action sends. Both title actions and the back key look up
 * the fragment in fragment_pub_container and cast it to PublishBaseFragmentCache, so any fragment
 * placed there must extend that type. Cancelling asks for confirmation only when the fragment
 * reports that it holds data.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.fragment.PublishClassCircleFragment;
import com.dravivan.fragment.PublishClassFileFragment;
import com.dravivan.fragment.PublishClassHomeWorkFragment;
import com.dravivan.fragment.PublishClassNotifyFragment;
import com.dravivan.fragment.PublishGrowingAlbumFragment;

/**
 * 班级进行预发布主页
 */

public class ClassPublishActivity extends BaseActivity {


    /**
     * Values for the CLASS_PUB_ALL extra; each one selects a fragment and a title string in
     * onCreate.
     */
    public static final class ClassPublishType {

        /**
         * 发布班级圈
         */
        public static final int TYPE_CIRCLE_PUB = 100;

        /**
         * 发布班级通知
         */
        public static final int TYPE_NOTIFY = 200;

        /**
         * 发布作业
         */
        public static final int TYPE_HOMEWORK = 300;

        /**
         * 班级文件
         */
        public static final int TYPE_FILE = 400;

        /**
         * 成长相册
         */
        public static final int TYPE_GORWING_ALBUM = 500;
    }

    private TitleModule titleModule;

    /**
     * The type travels under the CLASS_PUB_ALL key that onCreate reads.
     */
    public static void actionLuanch(Activity context, int type) {
        context.startActivity(new Intent(context.getBaseContext(), ClassPublishActivity.class)
                .putExtra("CLASS_PUB_ALL",type));
    }

    /**
     * Stays 0 when the extra is absent, and 0 matches no publish type.
     */
    int mPubType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_publish);
        Intent intent = getIntent();
        mPubType = intent.getIntExtra("CLASS_PUB_ALL",mPubType);

        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_write));
        titleModule.setEvent(mOnClickListener);

        FragmentManager fragmentManager  = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // An unmatched type takes the default branch: no fragment is added and setActionTitle is
        // not called.
        switch (mPubType) {
            case ClassPublishType.TYPE_CIRCLE_PUB:
                fragmentTransaction.replace(R.id.fragment_pub_container, new PublishClassCircleFragment());
                titleModule.setActionTitle(getString(R.string.title_class_circle));
                break;
            case ClassPublishType.TYPE_NOTIFY:

                fragmentTransaction.replace(R.id.fragment_pub_container, new PublishClassNotifyFragment());
                titleModule.setActionTitle(getString(R.string.title_class_notify));
                break;
            case ClassPublishType.TYPE_HOMEWORK:
                fragmentTransaction.replace(R.id.fragment_pub_container, new PublishClassHomeWorkFragment());
                titleModule.setActionTitle(getString(R.string.title_class_homework));
                break;
            case ClassPublishType.TYPE_FILE:
                fragmentTransaction.replace(R.id.fragment_pub_container, new PublishClassFileFragment());
                titleModule.setActionTitle(getString(R.string.title_class_file));
                break;
            case ClassPublishType.TYPE_GORWING_ALBUM:
                fragmentTransaction.replace(R.id.fragment_pub_container, new PublishGrowingAlbumFragment());
                titleModule.setActionTitle(getString(R.string.title_growing_album));
                break;
            default:
                break;
        }
        // The chosen fragment is attached on commit and is later found by container id.
        fragmentTransaction.commit();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Dispatches on the id of the clicked layout; clicks on other ids do nothing.
            if (view.getId() == R.id.right_txt_event_layout) {
                onTitleRightClick();
            } else if (view.getId() == R.id.left_txt_event_layout) {
                onTitleLeftClick();
            }
        }
    };

    public void onTitleLeftClick() {

        FragmentManager fragmentManager  = getSupportFragmentManager();
        PublishBaseFragmentCache baseFragmentCache = (PublishBaseFragmentCache) fragmentManager.findFragmentById(R.id.fragment_pub_container);

        // When the form has data, a two-button dialog appears and only the sure button finishes
        // the activity; any other button leaves the form open. An empty form closes at once.
        if ( baseFragmentCache.isHaveData()) {

            DialogUtil.DialogParams params = new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ( R.id.dialog_sure_btn == v.getId() ) {
                        ClassPublishActivity.this.finish();
                    }
                }
            });

            DialogUtil.showTwoButtonDialog(this, params);
        } else {
            finish();
        }
    }

    public void onTitleRightClick() {
        FragmentManager fragmentManager  = getSupportFragmentManager();
        PublishBaseFragmentCache baseFragmentCache = (PublishBaseFragmentCache) fragmentManager.findFragmentById(R.id.fragment_pub_container);
        // Sending is left to the fragment; the activity does not finish here.
        baseFragmentCache.send();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is routed through the same cancel path, and returning true stops the default back
        // handling from closing the form without confirmation. Other keys go to the superclass.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                this.onTitleLeftClick();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
