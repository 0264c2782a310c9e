/*
 * Extends Scroller so that startScroll runs three times longer than requested, keeping the
 * interpolator passed in.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for the home banner pager: the pager's own interpolator, with every scroll made
 * slower by a factor so automatic page turns glide.
 */
public class AutoScrollFactorScroller extends Scroller {

    private static final double SCROLL_FACTOR = 3;

    public AutoScrollFactorScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Only startScroll is stretched, so flings keep their own timing. Example: 250 ms becomes
        // 750 ms, and the cast drops any fraction.
        super.startScroll(startX, startY, dx, dy, (int) (duration * SCROLL_FACTOR));
    }
}
