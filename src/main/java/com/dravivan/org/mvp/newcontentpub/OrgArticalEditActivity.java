/*
 * Hosts the article edit fragment declared in its layout and forwards the back key and activity
 * results to it.
 */
package com.dravivan.org.mvp.newcontentpub;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

/**
 * 机构内容发布编辑Activity
 */
public class OrgArticalEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_artical_edit);
        disableSystemBarTint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the activity never closes on its own; the fragment's
        // onKeyDown decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OrgArticalEditFragment orgArticalEditFragment = (OrgArticalEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_org_artical_edit);
            orgArticalEditFragment.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the layout's edit fragment, whatever the request code,
        // after the base class has seen it.
        OrgArticalEditFragment orgArticalEditFragment = (OrgArticalEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_org_artical_edit);
        orgArticalEditFragment.onActivityResult(requestCode, resultCode, data);
    }
}
