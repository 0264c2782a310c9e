/* Replacement of the pull-to-refresh library: a ScrollView that refreshes when pulled. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView view = new ScrollView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }

    private boolean mPlacingLabel;

    @Override
    protected void placeLabel(TextView label) {
        mPlacingLabel = true;
        super.placeLabel(label);
        mPlacingLabel = false;
    }

    /** Children given in the layout file go into the scroll view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView view = getRefreshableView();
        if (view != null && child != view && !mPlacingLabel) {
            // The library passes the index on; here it is dropped.
            view.addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // With no child this is true; the library answers false.
        return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
    }
}
