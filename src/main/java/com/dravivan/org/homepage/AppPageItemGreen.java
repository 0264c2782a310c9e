/*
 * Reuses AppPageItem's grid, data and click handling unchanged, and only supplies
 * item_app_page_green_ui as the inflated layout.
 */
package com.dravivan.org.homepage;

import android.app.Activity;

import com.dravivan.org.R;

/**
 * One page of the home app pager (green UI): the same grid as {@link AppPageItem} in the green
 * layout.
 */
public class AppPageItemGreen extends AppPageItem {

    public AppPageItemGreen(Activity activity) {
        super(activity, R.layout.item_app_page_green_ui);
    }
}
