/*
 * Adds a fixed bottom gap below each RecyclerView item by setting the bottom of its offset rect;
 * nothing is drawn, the gap is empty space.
 */
package com.dravivan.commonlibs.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留出 height 像素的间隔; hasHead 时第一项是头部, 其下不留
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final boolean mHasHead;

    public DivItemDecoration(int height, boolean hasHead) {
        mHeight = height;
        mHasHead = hasHead;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 is exempt, and only when hasHead was passed.
        if (mHasHead && position == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mHeight);
        }
    }
}
