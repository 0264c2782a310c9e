/*
 * Wraps any ListAdapter set on the grid in HeaderAdapter, which puts the headers before the inner
 * items and maps positions back by subtracting headers times columns. Each header view sits in a
 * FullWidthLayout that measures itself to the grid's inner width, so it spans the row even though
 * the grid gives it one cell. The header list is shared with the wrapper, so headers added before
 * or after setAdapter are both shown, and adding one after it triggers a refresh.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows above the items. Each header fills one whole row, so it takes as
 * many adapter positions as there are columns: the first holds the header, the rest are blank
 * cells of its height. Item positions therefore start after headers x columns.
 */
public class HeaderGridView extends GridView {

    /**
     * view is the caller's view and container the frame actually handed to the grid; data is what
     * getItem reports, and selectable decides whether the row can be tapped.
     */
    private static class Header {
        View view;
        FrameLayout container;
        Object data;
        boolean selectable;
    }

    private final List<Header> headers = new ArrayList<>();
    private HeaderAdapter wrapper;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        Header header = new Header();
        header.view = v;
        header.container = new FullWidthLayout(getContext());
        header.container.addView(v);
        header.data = data;
        header.selectable = isSelectable;
        headers.add(header);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Passing null drops the wrapper as well, so later addHeaderView calls only record the
        // header.
        wrapper = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(wrapper);
    }

    private int columns() {
        // Guards the division and remainder below: a column count of 0 or less becomes 1.
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Lays the header out across the whole grid width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Until the grid has been measured the width is 0 or less, and the incoming spec is
            // kept.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
                    heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter inner;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            // Changes in the inner adapter are relayed so the grid recounts headers plus items.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerPositions() {
            // Example: 2 headers on a 3-column grid take positions 0 to 5, so position 7 is inner
            // item 1.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerPositions() + inner.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPositions()) {
                // Only the first cell of a header row can be tapped, and only if the header was
                // added as selectable; blank cells are always disabled.
                return position % columns() == 0 && headers.get(position / columns()).selectable;
            }
            return inner.isEnabled(position - headerPositions());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerPositions()) {
                // Blank cells report null; e.g. with 3 columns, position 3 gives the data of
                // header 1.
                return position % columns() == 0 ? headers.get(position / columns()).data : null;
            }
            return inner.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            // All header positions share the id -1.
            return position < headerPositions() ? -1 : inner.getItemId(position - headerPositions());
        }

        @Override
        public int getViewTypeCount() {
            // One extra type is counted for the headers, even though they report
            // ITEM_VIEW_TYPE_IGNORE.
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells are built here, never recycled.
            return position < headerPositions() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : inner.getItemViewType(position - headerPositions());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerPositions()) {
                return inner.getView(position - headerPositions(), convertView, parent);
            }
            // position / columns() picks the header row; e.g. position 4 with 3 columns is row 1,
            // cell 1, which is a blank.
            Header header = headers.get(position / columns());
            if (position % columns() == 0) {
                return header.container;
            }
            // Blanks are invisible and take the header's last laid-out height, which is 0 before
            // its first layout, so the row is as tall as the header.
            View blank = new View(getContext());
            blank.setVisibility(View.INVISIBLE);
            blank.setMinimumHeight(header.container.getHeight());
            return blank;
        }
    }
}
