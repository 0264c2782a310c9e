/*
 * Shows a help screen with a title bar whose left action closes the activity, above a zoomable
 * image view loaded with a bundled help drawable from the app's resources.
 */
package com.dravivan.im.chat.utils;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.subsampling.ImageSource;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.commonlibs.widget.TitleModule;

public class HelpActivity extends BaseActivity {
	private TitleModule mTitleModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		mTitleModule = new TitleModule(findViewById(R.id.title_container));
		mTitleModule.initActionMode(true, false, true, true, false);

		mTitleModule.setActionTitle(getString(R.string.help));

		// The left title action finishes the activity, returning to the screen that launched it.
		mTitleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView1);

		imageView.setImage(ImageSource.resource(R.drawable.help_bg_new_common));
	}
}
