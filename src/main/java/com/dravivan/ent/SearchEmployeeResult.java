/*
 * Hosts the screen that shows friend search results. The static launcher puts the search key and
 * department id into the intent, and onCreate sets the layout and a title bar whose left icon
 * finishes the activity.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class SearchEmployeeResult extends BaseActivity {

    public static final String SEARCH_KEY = "SEARCH_KEY";
    public static final String DEPARTMENT_ID = "department_id";

    private TitleModule titlemodule;

    /**
     * SearchEmployeeResultFragment reads both extras back under these same keys; the intent is
     * built from the caller's base context.
     */
    public static void actionLuanch(Activity activity, String searchKey, String departmentId) {
        activity.startActivity(new Intent(activity.getBaseContext(), SearchEmployeeResult.class).
                putExtra(SEARCH_KEY, searchKey).
                putExtra(DEPARTMENT_ID, departmentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_employee_result);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.add_friend_title));
        titlemodule.showActionLeftIcon(true);

        titlemodule.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
