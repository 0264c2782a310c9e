/*
 * Builds a non-cancelable alert whose positive button opens this app's system settings page
 * through startActivityForResult, so the outcome returns to the same activity under the given
 * request code. The negative button only dismisses unless setNegativeButton replaces it before
 * show.
 */
package com.dravivan.commonlibs.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.app.AlertDialog;

import com.dravivan.commonlibs.R;

/**
 * 权限被总是拒绝后, 请用户到系统设置里打开: 确定打开本应用的设置页(结果以 requestCode 回到页面)
 */
public class SettingDialog {

    private final AlertDialog.Builder mBuilder;

    /**
     * Package-private; the listener captures activity and requestCode, so that activity's
     * onActivityResult receives the settings result.
     */
    SettingDialog(final Activity activity, final int requestCode) {
        mBuilder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.permission_title_permission_failed)
                .setMessage(R.string.permission_message_permission_failed)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" scheme URI carrying the app's package name selects this
                        // app's details page rather than the general settings list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(R.string.permission_cancel, null);
    }

    /**
     * Replaces the default cancel button; call it before show, because the builder is only read
     * there. Returns this for chaining.
     */
    public SettingDialog setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textResId, listener);
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}
