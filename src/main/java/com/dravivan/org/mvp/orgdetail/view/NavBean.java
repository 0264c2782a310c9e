/*
 * NavListViewScrollListener records each tab's place through setScrollPlace and the shared static
 * fields. The getters give each tab's place back.
 */
package com.dravivan.org.mvp.orgdetail.view;

import android.widget.ListAdapter;

/**
 * One tab of the sticky navigation (1 articles, 2 leave messages): its adapter and where its
 * list was scrolled, so a tab switch can come back to the same place. The static fields hold the
 * tab shown now and the scroll place while the tab bar is not pinned, shared by all tabs.
 */
public class NavBean {

    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_LEAVE_MESSAGE = 2;

    /**
     * Stays -1 until a tab is set. It is static, so one value covers every NavBean and every
     * screen in the process.
     */
    public static int TYPE_CURRENT = -1;
    public static int firstVisibleItemUniversal;
    public static int topDistanceUniversal;

    public final int type;
    public final ListAdapter adapter;
    private int firstVisibleItem;
    private int topDistance;

    public NavBean(int type, ListAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    public int getTopDistance() {
        return topDistance;
    }

    /**
     * Package-private, so only code in this package, such as the scroll listener, records places.
     */
    void setScrollPlace(int firstVisibleItem, int topDistance) {
        this.firstVisibleItem = firstVisibleItem;
        this.topDistance = topDistance;
    }
}
