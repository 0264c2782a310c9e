/*
 * Replacement of the swipe-menu list library: a ListView whose rows slide sideways to show the
 * menu that the creator fills; tapping a menu button calls the menu item listener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuListener;
    private int mDirection = DIRECTION_LEFT;
    private float mDownX;
    private float mDownY;
    private RowLayout mTouchRow;
    private boolean mSwiping;
    private final int mSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuListener = listener;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            View child = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            // A row opened earlier stays open when a new touch starts elsewhere; the library
            // closes the open menu in that case.
            mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchRow == null || mMenuCreator == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    // With DIRECTION_RIGHT a rightward drag still uncovers the menu at the row's
                    // right end, since menuView always follows the content; the library puts that
                    // menu at the left.
                    mTouchRow.slide(-dx * mDirection);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    mTouchRow.settle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view and, beside it, the menu buttons. */
    private class RowLayout extends LinearLayout {
        final LinearLayout menuView;
        SwipeMenu menu;
        View content;
        int position;
        float offset;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
        }

        void bind(View contentView, int pos) {
            position = pos;
            if (content != contentView) {
                removeAllViews();
                content = contentView;
                addView(content, new LayoutParams(getListWidth(), LayoutParams.WRAP_CONTENT));
                addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            if (menu == null) {
                menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    menuView.addView(createButton(menu.getMenuItems().get(i), i));
                }
            }
            close();
        }

        private View createButton(SwipeMenuItem item, final int index) {
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setOrientation(VERTICAL);
            button.setBackground(item.background);
            button.setLayoutParams(new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            if (item.icon != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.icon);
                button.addView(icon);
            }
            if (item.title != null) {
                TextView title = new TextView(getContext());
                title.setText(item.title);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                title.setTextColor(item.titleColor);
                button.addView(title);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuListener == null || !mMenuListener.onMenuItemClick(position, menu, index)) {
                        close();
                    }
                }
            });
            return button;
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.width;
            }
            return width;
        }

        void slide(float distance) {
            offset = Math.max(0, Math.min(menuWidth(), distance));
            scrollTo((int) offset, 0);
        }

        void settle() {
            // Snaps open or shut in one scrollTo, where the library's row slides there smoothly.
            slide(offset > menuWidth() / 2f ? menuWidth() : 0);
        }

        void close() {
            slide(0);
        }
    }

    private int getListWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mMenuCreator == null) {
                return mAdapter.getView(position, convertView, parent);
            }
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            row.bind(mAdapter.getView(position, row.content, row), position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports type 0 of 1, unlike the library, which passes on the wrapped
            // adapter's view types.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
