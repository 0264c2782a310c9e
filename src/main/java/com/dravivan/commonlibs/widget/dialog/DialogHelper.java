/*
 * Wraps DialogUtil and the platform ProgressDialog in helpers that show two-button, one-button,
 * auth and menu dialogs, toasts, and a single progress dialog. Most dialog methods return early on
 * a null context. Each then wraps the caller's DialogListener in a View click listener that checks
 * the clicked button id before forwarding. The progress methods keep one ProgressDialog in a
 * field: each showProgress replaces that reference, and dismissProgress closes whichever dialog
 * was stored last. dp2px and sp2px turn sizes into pixels using display density.
 */
package com.dravivan.commonlibs.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class DialogHelper {

    /**
     * The most recently shown progress dialog; it is null before any showProgress call and after
     * dismissProgress.
     */
    private ProgressDialog dialog;

    // 2个按钮的提示框
    protected void showAlertTip(Context context, String tipStr, final DialogListener confirmListener, final DialogListener cancelListener) {
        // Delegates with isLoad set to true and drops the returned Dialog.
        showAlertTip(context, tipStr, confirmListener, cancelListener, true);
    }

    //2个按钮的提示框
    public Dialog showAlertTip(Context context, String tipStr, final DialogListener confirmListener, final DialogListener cancelListener, boolean isLoad) {
        // A null context yields a null Dialog, so callers of this overload must check the result.
        if (context == null) {
            return null;

        } else {
            // One listener serves both buttons and tells them apart by view id, so only
            // dialog_sure_btn and dialog_cancel_btn reach the caller.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dialog_sure_btn) {
                        if (confirmListener != null) {
                            confirmListener.onDialogClick(v);
                        }
                    } else if (id == R.id.dialog_cancel_btn) {
                        if (cancelListener != null) {
                            cancelListener.onDialogClick(v);
                        }
                    }
                }
            };

            // The title is null and tipStr is the message; the combined listener is handed to
            // DialogUtil to attach.
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(null, tipStr, onClickListener);

            return DialogUtil.showTwoButtonDialog(context, params);
        }
    }

    // 1个按钮的提示框
    public void showAlertConfirmTip(Context context, String tipStr, DialogListener listener) {
        // Delegates with isLoad set to true.
        showAlertConfirmTip(context, tipStr, listener, true);
    }

    //1个按钮的提示框
    public void showAlertConfirmTip(Context context, String tipStr, final DialogListener confirmListener, boolean isLoad) {
        if (context == null) {
            return;
        } else {
            // Built with no listener and then given a confirm listener, so only the confirm button
            // reports back to the caller.
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(null, tipStr, null);
            params.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dialog_sure_btn) {
                        if (confirmListener != null) {
                            confirmListener.onDialogClick(v);
                        }
                    }
                }
            });

            // isLoad is passed straight on to DialogUtil.
            DialogUtil.showOneButtonDialog(context, params, isLoad);
        }
    }

    protected void showAuthDialog(Context context, String tipStr, final DialogListener confirmListener) {
        if (context == null) {
            return;
        } else {
            // Here tipStr is the first constructor argument, not the second, which the tip dialogs
            // use for their message.
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(tipStr, null, null);
            params.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dialog_sure_btn) {
                        if (confirmListener != null) {
                            confirmListener.onDialogClick(v);
                        }
                    }
                }
            });
            DialogUtil.showAuthDialog(context, params);
        }
    }

    /**
     * 菜单对话框，只需传显示值即可；点击项的tag为其序号
     **/
    public void showMemu(Context context, String[] items, final DialogInterface.OnClickListener itemClick) {
        if (context == null) {
            return;
        } else {
            // Each menu item carries its position as its tag. A tag made only of digits is parsed
            // and sent to itemClick as the which argument, with a null DialogInterface. For
            // example, a tag of "2" calls itemClick.onClick(null, 2), while a null or non-numeric
            // tag is ignored.
            DialogUtil.showMenuDialog(context, new View.OnClickListener() {
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj != null) {
                        if (TextUtils.isDigitsOnly(obj.toString())) {
                            int click_index = Integer.valueOf(obj.toString());
                            itemClick.onClick(null, click_index);
                        }
                    }
                }
            }, true, items);
        }
    }
    
    public void showMemu(Context context, int item_arry_resource_id, DialogInterface.OnClickListener itemClick) {
        // This overload reads resources before any null check, so context must be non-null.
        String[] items = context.getResources().getStringArray(item_arry_resource_id);
        showMemu(context, items, itemClick);
    }

    // 如果提示错误是unknown error，记录日志，仍然显示提示
    public static void showTip(Context context, String tip) {
        if (context != null) {
            // The tip is compared with the localized string, so the match follows the text of the
            // current locale.
            if (context.getString(R.string.unknown_error).equals(tip)) {
                YLog.d("unknown_error return");
            }
            ToastUtils.showMessage(tip);
        }
    }

    public void showProgress(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Overwrites the field without dismissing any earlier dialog, so dismissProgress only
        // reaches the newest one.
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        // A back press cancels the dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }   
    
    /**
     * 显示进度框，文字取自资源
     *
     * @param context
     * @param res_id
     */
    public void showProgress(Context context, int res_id) {
        if (context == null) {
            return;
        }
        // Resolves the string resource, then uses the String overload.
        showProgress(context, context.getString(res_id));
    }
    
    /**
     * 可取消的进度框，取消时回调l
     *
     * @param context
     * @param msg
     * @param l
     */
    public void showProgress(Context context, String msg, DialogInterface.OnCancelListener l) {
        // This overload has no null-context check, so context must be non-null.
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // l runs when the dialog is cancelled, for example by a back press; dismissProgress
        // dismisses without cancelling, so it does not trigger l.
        dialog.setOnCancelListener(l);
        dialog.show();
    }

    public void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // Dismisses only while the dialog is showing and still has a window.
                if (dialog.getWindow() != null)
                    dialog.dismiss();
            }

        }
        // Cleared in every case, so later calls do nothing until showProgress runs again.
        dialog = null;
    }

    //dp转换成px
    public int dp2px(Context context, final int dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which casts to 5.
        return (int) (dipValue * scale + 0.5f);
    }

    //sp转换成px
    public int sp2px(Context context, final int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity also reflects the user's font-size setting, so the same sp value yields
        // more pixels with larger text; rounding works as in dp2px.
        return (int) (sp * scale + 0.5f);
    }
}
