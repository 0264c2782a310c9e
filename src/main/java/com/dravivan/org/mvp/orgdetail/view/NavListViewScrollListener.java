/*
 * Each onScroll first decides whether the floating bar shows, from where the inline bar is. It
 * then writes the place into the NavBean last given to setNav. With no NavBean set, only the
 * shared place is written, and only while the inline bar is shown.
 */
package com.dravivan.org.mvp.orgdetail.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Pins the tab bar: once the inline bar in the list header scrolled above the top, the floating
 * bar shows. It also keeps the scroll place of the shown tab (NavBean), and the shared place
 * while the bar is not pinned.
 */
public class NavListViewScrollListener implements AbsListView.OnScrollListener {

    private final StickyNavHost floatingNav;
    private final StickyNavHost inlineNav;
    /**
     * The tab shown now; null until setNav, and swapped on each tab change.
     */
    private NavBean nav;

    public NavListViewScrollListener(StickyNavHost floatingNav, StickyNavHost inlineNav) {
        this.floatingNav = floatingNav;
        this.inlineNav = inlineNav;
    }

    public void setNav(NavBean nav) {
        this.nav = nav;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The inline bar is off screen when it is not a child of the list any more or its top is
        // above the list top.
        boolean inlineShown = inlineNav.getParent() == view && inlineNav.getTop() >= 0;
        floatingNav.setVisibility(inlineShown ? View.INVISIBLE : View.VISIBLE);
        View first = view.getChildAt(0);
        // The top of the first visible child is 0 on an empty list; a first child scrolled 30 px
        // up gives -30.
        int top = first == null ? 0 : first.getTop();
        if (nav != null) {
            nav.setScrollPlace(firstVisibleItem, top);
        }
        // The shared place is updated only while the bar is not pinned, so it keeps the last place
        // from before pinning.
        if (inlineShown) {
            NavBean.firstVisibleItemUniversal = firstVisibleItem;
            NavBean.topDistanceUniversal = top;
        }
    }
}
