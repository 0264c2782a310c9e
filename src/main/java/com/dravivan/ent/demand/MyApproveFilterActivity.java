/*
 * Declares an empty BaseActivity subclass with no members of its own.
 */
package com.dravivan.ent.demand;

import com.dravivan.commonlibs.baseui.BaseActivity;

public class MyApproveFilterActivity extends BaseActivity {
}
