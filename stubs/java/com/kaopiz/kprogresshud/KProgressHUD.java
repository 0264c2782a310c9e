/* Replacement of the progress HUD library (com.kaopiz.kprogresshud): a small dialog with a spinner. */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;

    private KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The library applies the spinner style when a HUD is created; here, until setStyle is called,
     * the dialog has no content.
     */
    public KProgressHUD setStyle(Style style) {
        mDialog.setContentView(new ProgressBar(mDialog.getContext()));
        return this;
    }

    public KProgressHUD show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
