package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat message list. Reaching the top while older messages remain asks the listener for the
 * previous page, with a progress row at the head until notifyUiRefreshed.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private OnRefreshListener refreshListener;
    private ProgressBar headerProgress;
    private boolean refreshing;
    private boolean hasLoadAllData;
    private int firstVisible;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        addHeaderView(headerProgress, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setHasLoadAllData(boolean hasLoadAllData) {
        this.hasLoadAllData = hasLoadAllData;
    }

    /** The page asked by onRefresh is in: hide the progress row. */
    public void notifyUiRefreshed() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
    }

    public boolean isReachBottom() {
        int count = getCount();
        if (count == 0 || getLastVisiblePosition() < count - 1) {
            return count == 0;
        }
        View last = getChildAt(getChildCount() - 1);
        return last == null || last.getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && firstVisible == 0 && !refreshing && !hasLoadAllData
                && refreshListener != null) {
            refreshing = true;
            headerProgress.setVisibility(View.VISIBLE);
            refreshListener.onRefresh();
        }
        for (OnScrollListener l : scrollListeners) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        // The listeners index the messages with it: the first visible message, past the progress row.
        int firstMessage = Math.max(0, firstVisibleItem - getHeaderViewsCount());
        for (OnScrollListener l : scrollListeners) {
            l.onScroll(view, firstMessage, visibleItemCount, totalItemCount);
        }
    }
}
