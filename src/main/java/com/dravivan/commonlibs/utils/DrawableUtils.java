/*
 * Builds solid rounded-rectangle backgrounds and pressed/normal StateListDrawables in code, and
 * computes the pixel-memory size of a BitmapDrawable.
 */
package com.dravivan.commonlibs.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

/**
 * @description Drawable 相关的工具类
 */

public class DrawableUtils {

    public static GradientDrawable createDrawable(int argb, int stroke, int radius){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setColor(argb);
        // The border is 1 pixel wide in the stroke colour. The int selector overload passes the
        // fill colour here, so the border blends into the fill.
        drawable.setStroke(1,stroke);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static StateListDrawable createSelector(Drawable normal, Drawable pressed){
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, so pressed-and-enabled
        // must come before enabled. The empty state set catches disabled views and shows normal.
        selector.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        selector.addState(new int[] {android.R.attr.state_enabled}, normal);
        selector.addState(new int[]{},normal);
        return selector;
    }

    public static StateListDrawable createSelector(int normalArgb, int pressedArgb, int radius){
        GradientDrawable normal = createDrawable(normalArgb,normalArgb,radius);
        GradientDrawable pressed = createDrawable(pressedArgb,pressedArgb,radius);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        selector.addState(new int[] {android.R.attr.state_enabled}, normal);
        selector.addState(new int[]{},normal);
        return selector;
    }


    public static int getDrawableSize(Drawable drawable) {
        if (null == drawable) {
            return 0;
        } else {
            // A non-null drawable that is not a BitmapDrawable throws ClassCastException here.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bm = bd.getBitmap();
            int size = 0;
            // The size comes from getByteCount on API 12 and later, otherwise from row bytes times
            // height; e.g. a 100x100 ARGB_8888 bitmap gives 40000 bytes either way.
            if (Build.VERSION.SDK_INT >= 12) {
                size = bm.getByteCount();
            } else {
                size = bm.getRowBytes() * bm.getHeight();
            }
            return size;
        }
    }
}
