/*
 * Replacement of the tab indicator library (com.yuan.indicatorlite): a row of tab views with a
 * coloured bar under the selected one; the transition listener colours and sizes the tab texts.
 */
package com.yuan.indicatorlite.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yuan.indicatorlite.indicator.slidebar.ColorBar;
import com.yuan.indicatorlite.indicator.transition.OnTransitionTextListener;

public class Indicator extends LinearLayout {

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private ColorBar mScrollBar;
    private OnTransitionTextListener mTransitionListener;
    private OnTabClickListener mTabClickListener;
    private int mSelected;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransitionListener = listener;
        setCurrentItem(mSelected);
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    void addTab(View tab, final int position) {
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabClickListener != null) {
                    mTabClickListener.onTabClick(position);
                }
            }
        });
    }

    public int getCurrentItem() {
        return mSelected;
    }

    void setCurrentItem(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            if (mTransitionListener != null) {
                mTransitionListener.onTransition(getChildAt(i), i == position);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(mSelected);
        if (mScrollBar != null && tab != null) {
            mScrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }
}
