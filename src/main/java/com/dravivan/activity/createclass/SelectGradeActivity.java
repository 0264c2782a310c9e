/*
 * Shows the grade names from a string array resource as a plain list. A tap returns the tapped
 * name to the caller and closes the page. actionLuanch starts the page for a result, so the caller
 * receives the grade in onActivityResult.
 */
package com.dravivan.activity.createclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * Lets the user pick the grade of a new class and returns its name under GRADLE; the request
 * code 1001 is the one CreateNewClassActivity reads.
 */
public class SelectGradeActivity extends BaseActivity {

    public static final int REQUEST_GRADE = 1001;
    public static final String GRADLE = "GRADLE";

    public static void actionLuanch(Activity activity) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(), SelectGradeActivity.class), REQUEST_GRADE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grade_ui);
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.initActionMode(true, false, true, false, false);
        title.setActionTitle(getString(R.string.select_grade));
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back icon sets no result, so the caller sees RESULT_CANCELED and
                // no grade.
                finish();
            }
        });
        final String[] grades = getResources().getStringArray(R.array.grade_names_ui);
        ListView list = (ListView) findViewById(R.id.grade_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, grades));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so position indexes grades directly; the extra holds the
                // shown name, not an id.
                setResult(RESULT_OK, new Intent().putExtra(GRADLE, grades[position]));
                finish();
            }
        });
    }
}
