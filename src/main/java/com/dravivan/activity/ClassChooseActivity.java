package com.dravivan.activity;

import com.dravivan.commonlibs.baseui.BaseActivity;

/**
 * 说明:选择班级界面
 */
public class ClassChooseActivity extends BaseActivity {
}
