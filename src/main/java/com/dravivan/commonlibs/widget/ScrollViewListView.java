/*
 * Lets ListView measure every row by offering a large AT_MOST height, so its height covers the
 * whole list inside a scrolling parent.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView(放在滚动视图里, 自身不滚动)
 */
public class ScrollViewListView extends ListView {

    public ScrollViewListView(Context context) {
        super(context);
    }

    public ScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size clear of the two mode bits of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
