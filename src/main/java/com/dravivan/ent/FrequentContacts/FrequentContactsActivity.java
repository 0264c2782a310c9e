/*
 * Hosts the frequent-contacts screen; onCreate only sets the content layout and adds no logic of
 * its own.
 */
package com.dravivan.ent.FrequentContacts;

import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.ent.R;

public class FrequentContactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequent_contacts);

    }
}
