/*
 * Measures GridView with a large AT_MOST height so it reports the height of all rows instead of
 * scrolling.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部格子的GridView(放在列表项或滚动视图里, 自身不滚动)
 */
public class MaxGridView extends GridView {

    public MaxGridView(Context context) {
        super(context);
    }

    public MaxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by two because a MeasureSpec keeps its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
