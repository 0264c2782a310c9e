/*
 * Deprecated activity that shows the organization article edit layout. It hands the back key to
 * the OrgPublishEditFragment declared in that layout.
 */
package com.dravivan.org.articaledit;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.org.R;

/**
 * 机构新增文章编辑
 */
@Deprecated
public class OrgPublishEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_publish_edit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((OrgPublishEditFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_org_publish_edit))
					.onKeyDown(keyCode, event);
			// Returning true blocks the default back handling, so closing is left entirely to the
			// fragment.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
