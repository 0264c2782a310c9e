/*
 * Hosts the enterprise selection screen: it inflates activity_enterprise and sets up a title bar
 * titled switch_enterprise whose left icon closes the activity.
 */
package com.dravivan.ent;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * 企业选择列表
 */
public class EnterpriseActivity extends BaseActivity {
    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise);

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.switch_enterprise));
        titlemodule.showActionLeftIcon(true);
        // The left icon only finishes the activity; it sets no result itself.
        titlemodule.setLeftEvent(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseActivity.this.finish();
            }
        });
    }
}
