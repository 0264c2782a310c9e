/*
 * Activity that shows activity_org_push_list under a title bar labelled with the rss_no string;
 * the bar's left icon closes the screen.
 */
package com.dravivan.org.orgcontentlist;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;

public class OrgPushListActivity extends BaseActivity {
    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_push_list);
        // TitleModule wraps the title_container view, so setContentView must come first for that
        // view to be found.
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.rss_no));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
