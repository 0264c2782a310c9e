/*
 * Activity for enterprise user search results; onCreate only delegates to BaseActivity.
 */
package com.dravivan.ent.search;

import android.os.Bundle;

import com.dravivan.commonlibs.baseui.BaseActivity;

public class EntUserSearchResultActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
