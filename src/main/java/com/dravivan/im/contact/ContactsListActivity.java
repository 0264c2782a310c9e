/*
 * Opens the contacts list screen: actionLuanch starts it from any Context, and onCreate only sets
 * activity_contactslist_layout, which holds everything it shows.
 */
package com.dravivan.im.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;

public class ContactsListActivity extends BaseActivity {

    public static void actionLuanch(Context context) {
        context.startActivity(new Intent(context,ContactsListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactslist_layout);
    }
}
