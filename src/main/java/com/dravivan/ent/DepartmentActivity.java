/*
 * Hosts the activity_department screen; actionLuanch starts it from another activity with the
 * enterprise id under "enterprise_id", the same key DepartmentEmployeeFragment uses.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;

public class DepartmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
    }

    public static void actionLuanch(Activity from, String enterpriseId) {
        from.startActivity(new Intent(from.getBaseContext(), DepartmentActivity.class).putExtra("enterprise_id", enterpriseId));
    }
}
