/*
 * Shows short toasts from any thread, either directly on the main thread or by posting to a
 * main-looper Handler. The last toast is kept so that a new one cancels it. Every overload ends in
 * showMessage(CharSequence), and the Context arguments only resolve strings.
 */
package com.dravivan.commonlibs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * @brief 短提示
 * @details 可在任意线程调用, 提示在主线程弹出; 新提示替换正在显示的那条
 */
public class ToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showMessage(int resId) {
        showMessage(YueyunClient.getAppContext().getString(resId));
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context.getString(resId));
    }

    public static void showMessage(Context context, CharSequence msg) {
        showMessage(msg);
    }

    public static void showMessage(final CharSequence msg) {
        // Null or empty text is dropped silently; a string resource of "" shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // On the main thread the toast is shown at once, with no post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    private static void show(CharSequence msg) {
        // sToast is only touched on the main thread, so cancelling and replacing it needs no lock.
        if (sToast != null) {
            sToast.cancel();
        }
        // Uses the application context, so a toast never holds on to an activity.
        sToast = Toast.makeText(YueyunClient.getAppContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
