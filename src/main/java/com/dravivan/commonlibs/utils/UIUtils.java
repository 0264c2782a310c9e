/*
 * Converts dp to pixels and reads the screen size, status bar height, dimensions and colors, all
 * from the Resources of YueyunClient's application context.
 */
package com.dravivan.commonlibs.utils;

import android.content.res.Resources;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * @brief 屏幕尺寸与资源的换算
 */
public class UIUtils {

    private static Resources res() {
        return YueyunClient.getAppContext().getResources();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return res().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the framework dimension status_bar_height by name; an id of 0 means not found
        // and returns 0.
        int id = res().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public static float getDimension(int resId) {
        return res().getDimension(resId);
    }

    public static int getColorRes(int resId) {
        return res().getColor(resId);
    }
}
