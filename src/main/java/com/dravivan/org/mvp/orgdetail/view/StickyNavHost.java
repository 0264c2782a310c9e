/*
 * initTabData builds one equal-width TextView per NavBean. navs and tabViews keep the same order,
 * which setSelectedType relies on to turn a type into a position. A tap reports the tab's type to
 * the listener, and the subject then passes selections to both bars. refreshTabData replaces beans
 * only and leaves the tab views as they are.
 */
package com.dravivan.org.mvp.orgdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar of the organisation detail list, used twice: inline in the list header and pinned over
 * the list once that scrolled away. Both are kept alike through StickNavHostSubject.
 */
public class StickyNavHost extends LinearLayout implements IStickyNavHostObserver {

    public interface TabItemClickListener {
        void onTabItemSelected(int position);
    }

    private final View topLine;
    private final LinearLayout tabs;
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Starts as an empty array, so the loops below do nothing before initTabData.
     */
    private NavBean[] navs = new NavBean[0];
    private TabItemClickListener listener;

    public StickyNavHost(Context context) {
        this(context, null);
    }

    public StickyNavHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topLine = new View(context);
        topLine.setBackgroundColor(getResources().getColor(R.color.nav_host_line_color));
        // The top line is one pixel high; setShowTopLine hides it without leaving space.
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabItemClickListener(TabItemClickListener listener) {
        this.listener = listener;
    }

    public void setShowTopLine(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void initTabData(NavBean[] data) {
        // The array is kept as given, so refreshTabData writes into the caller's array too.
        navs = data;
        tabs.removeAllViews();
        tabViews.clear();
        for (final NavBean nav : data) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(nav.type == NavBean.TYPE_LEAVE_MESSAGE ? R.string.nav_tab_leave_message : R.string.nav_tab_article);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The value passed is nav.type, not the tab's index: a tap on the
                        // leave-message tab reports 2 even when that tab is first.
                        listener.onTabItemSelected(nav.type);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share: two tabs take half the row
            // each.
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
        }
    }

    @Override
    public void refreshTabData(NavBean data) {
        for (int i = 0; i < navs.length; i++) {
            // Every entry with the same type is replaced; a type that no entry has leaves navs as
            // it is.
            if (navs[i].type == data.type) {
                navs[i] = data;
            }
        }
    }

    @Override
    public void setSelectedType(int type) {
        // With navs [article, leave message], setSelectedType(2) selects position 1. A type that
        // no tab has leaves the current selection as it is.
        for (int i = 0; i < navs.length; i++) {
            if (navs[i].type == type) {
                setSelectedPosition(i);
                return;
            }
        }
    }

    @Override
    public void setSelectedPosition(int pos) {
        // Every tab is set on each call, so at most one is selected; a position out of range
        // leaves none selected.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == pos);
            tabViews.get(i).setTextColor(getResources().getColor(i == pos
                    ? R.color.nav_host_selected_color : R.color.nav_host_normal_color));
        }
    }
}
