/*
 * Wraps an AlertDialog builder whose two buttons hand the user's choice back to the Rationale
 * given at construction. The positive button calls resume and the negative one calls cancel.
 * Instances come from AndPermission.rationaleDialog, and show must be called to display the
 * dialog.
 */
package com.dravivan.commonlibs.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;

import com.dravivan.commonlibs.R;

/**
 * 说明为何要权限的对话框: 确定继续请求, 取消则放弃
 */
public class RationaleDialog {

    private final AlertDialog.Builder mBuilder;

    RationaleDialog(Context context, final Rationale rationale) {
        // Not cancelable, so back or an outside touch cannot close it without one of the two
        // callbacks running.
        mBuilder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_title_permission_rationale)
                .setMessage(R.string.permission_message_permission_rationale)
                .setPositiveButton(R.string.permission_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                });
    }

    public void show() {
        mBuilder.show();
    }
}
