/*
 * Shows the screen defined by the activity_department_employee layout, with no logic of its own.
 */
package com.dravivan.ent;

import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;

public class DepartmentEmployeeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_employee);
    }
}
