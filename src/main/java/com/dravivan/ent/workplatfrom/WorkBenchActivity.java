/*
 * Screen that shows the work-bench layout and plays a slide-out animation when the user backs out.
 */
package com.dravivan.ent.workplatfrom;

import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.ent.R;

/**
 * 工作平台
 */

public class WorkBenchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_bench);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed finishes the activity, so it replaces that exit
        // transition; 0 means no entering animation.
        overridePendingTransition(0, R.anim.push_right_out);
    }
}
