/*
 * Hosts the main search screen. Launched through actionLuanch, it sets its layout and a title bar
 * showing the search string, whose left button closes the activity.
 */
package com.dravivan.org.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;

public class SearchMainActivity extends BaseActivity {

    public static final String SEARCH_KEY = "SEARCH_KEY";

    private TitleModule titlemodule;

    public static void actionLuanch(Activity activity) {
        // Starts the activity with an explicit intent built on the caller's base context.
        activity.startActivity(new Intent(activity.getBaseContext(), SearchMainActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main_layout);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.search));
        titlemodule.initActionMode(true, false, true, false, false);
        // The left title action only finishes this activity.
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
