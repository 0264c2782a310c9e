/*
 * One callback for all dialog buttons; the view tells which was pressed.
 */
package com.dravivan.commonlibs.widget.dialog;

import android.view.View;

/**
 * 对话框按钮的点击
 */
public interface DialogListener {
    void onDialogClick(View v);
}
