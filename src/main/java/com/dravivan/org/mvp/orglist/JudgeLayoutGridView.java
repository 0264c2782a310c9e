/*
 * Exposes the flag through isOnLayout(). Android measures before it lays out, so the flag reads
 * false during a measure pass and true once layout has started. Each override sets the flag before
 * calling super, so code that GridView runs from inside its own measure or layout, such as adapter
 * view creation, already sees the new value.
 */
package com.dravivan.org.mvp.orglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that records whether it is in a layout pass: set in onLayout, cleared in onMeasure.
 */

public class JudgeLayoutGridView  extends GridView  {

    /**
     * Starts false, so the view reads as not in layout until the first onLayout.
     */
    private boolean isOnLayout;

    public JudgeLayoutGridView(Context context) {
        super(context);
    }

    public JudgeLayoutGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JudgeLayoutGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnLayout = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnLayout = true;
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isOnLayout(){
        return isOnLayout;
    }
}
