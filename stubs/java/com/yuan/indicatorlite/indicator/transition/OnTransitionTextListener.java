/* Replacement of the tab indicator library: gives the selected tab's text its colour and size. */
package com.yuan.indicatorlite.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {

    private int mSelectColor;
    private int mUnselectColor;
    private float mSelectSize;
    private float mUnselectSize;

    public OnTransitionTextListener setColor(int selectColor, int unselectColor) {
        mSelectColor = selectColor;
        mUnselectColor = unselectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unselectSize) {
        mSelectSize = selectSize;
        mUnselectSize = unselectSize;
        return this;
    }

    public void onTransition(View tab, boolean selected) {
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab;
        text.setTextColor(selected ? mSelectColor : mUnselectColor);
        float size = selected ? mSelectSize : mUnselectSize;
        if (size > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
}
