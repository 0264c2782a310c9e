/*
 * Replacement of the pull-to-refresh library (com.handmark.pulltorefresh), written from the
 * callers in this project: a vertical layout holding a label and the refreshable view. Dragging
 * down at the top (or up at the bottom) past a threshold calls the refresh listener; the label
 * shows the pull, release and refreshing texts.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The texts of the label above (and below) the list. */
    public interface ILoadingLayout {
        void setPullLabel(CharSequence label);

        void setReleaseLabel(CharSequence label);

        void setRefreshingLabel(CharSequence label);
    }

    private final T mRefreshableView;
    private final TextView mLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mShowIndicator = true;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private CharSequence mPullLabel = "Pull to refresh";
    private CharSequence mReleaseLabel = "Release to refresh";
    private CharSequence mRefreshingLabel = "Loading...";
    private float mDownY;
    private boolean mPulling;
    private final int mThreshold;

    private final ILoadingLayout mLoadingLayout = new ILoadingLayout() {
        @Override
        public void setPullLabel(CharSequence label) {
            // One label serves both ends here, while the library's proxy passes each text on to
            // its header and footer layouts.
            mPullLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            mReleaseLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            mRefreshingLabel = label;
            if (mRefreshing) {
                mLabel.setText(label);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeLabel(mLabel);
    }

    /** Puts the pull label above the refreshable view. */
    protected void placeLabel(TextView label) {
        addView(label, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top edge. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayout;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public void setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing label and calls the listener as if pulled from the start. */
    public final void setRefreshing() {
        startRefresh(true);
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mLabel.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mLabel.setText(mRefreshingLabel);
        // In the library the indicator is a separate arrow overlay and the loading labels show
        // either way; here the flag only decides whether the label shows while refreshing from the
        // end.
        mLabel.setVisibility(mShowIndicator || fromStart ? VISIBLE : GONE);
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (fromStart) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart())
                        || (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd())) {
                    mPulling = Math.abs(dy) > mThreshold / 4;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only shows or hides the one label above the view; the library scrolls its header
                // (or a footer, for pulls from the end) along with the finger.
                mLabel.setVisibility(dy > 0 ? VISIBLE : GONE);
                mLabel.setText(Math.abs(dy) > mThreshold ? mReleaseLabel : mPullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                mPulling = false;
                if (Math.abs(dy) > mThreshold) {
                    startRefresh(dy > 0);
                } else {
                    mLabel.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                mLabel.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
