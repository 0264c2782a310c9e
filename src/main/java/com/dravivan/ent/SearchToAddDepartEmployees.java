/*
 * Hosts the add-department-employee screen: onCreate sets its layout and a titled bar whose left
 * icon finishes the activity.
 */
package com.dravivan.ent;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;

public class SearchToAddDepartEmployees extends BaseActivity {
    private TitleModule titlemodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_employees);
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.add_department_employee));
        titlemodule.showActionLeftIcon(true);

        // Finishing returns to whichever screen started this one.
        titlemodule.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
