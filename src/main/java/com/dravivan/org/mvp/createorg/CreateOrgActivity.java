/*
 * Hosts the organize-creation form fragment under a title bar and passes title-bar and back
 * actions to it. The fragment is looked up by R.id.fragment_chat after setContentView, so the
 * layout must declare it under that id.
 */
package com.dravivan.org.mvp.createorg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;

public class CreateOrgActivity extends BaseActivity{

    CreateOrgFragment createOrgFragment;
	private TitleModule titlemodule;
	
	/**
	 * Builds an explicit intent from the calling activity's base context.
	 */
	public static void actionLuanch(Activity activity){
		Intent intent = new Intent(activity.getBaseContext(), CreateOrgActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_create_layout);
		titlemodule = new TitleModule(findViewById(R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.create_propaganda));
		titlemodule.initActionMode(true, false, true, false, false);
		titlemodule.setLeftEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left title button closes the screen directly, without the unsaved-input
				// check that onBackPressed goes through.
				finish();
			}
		});
        // Kept for onTitleLeftClick and onBackPressed; it is null if the layout has no fragment
        // with this id.
        createOrgFragment = (CreateOrgFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
	}

	public void onTitleLeftClick(View v){
        createOrgFragment.onTitleLeftClick(v);
	}
	
	public void onTitleRightClick(View v){ 
		// Same lookup as in onCreate; it starts the validate, upload and create flow.
		CreateOrgFragment fragment = (CreateOrgFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
		fragment.doSend();
	}

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen depends entirely on the fragment's
        // confirmation logic.
        createOrgFragment.onBackPressed();
    }
}
