/*
 * Shows a search screen with a text field, a button that clears it, and a cancel button. Cancel
 * and the back key both close the screen with the same slide-up animation.
 */
package com.dravivan.ent.demand;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.ent.R;

public class DemandSearchActivity extends BaseActivity {
	private EditText et_condition;
	private ImageView iv_clear_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_demand_search);
		et_condition = (EditText) findViewById(R.id.et_condition);
		iv_clear_text = (ImageView) findViewById(R.id.iv_clear_text);
		iv_clear_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_condition.setText("");
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_up_in, 0);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, closes the screen.
		if((keyCode==KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0) {
            finish();
            overridePendingTransition(R.anim.slide_up_in, 0);
		} 
		// Returns false for every key, so the event is reported as not consumed, even after
		// finishing.
		return false;
	}
}
