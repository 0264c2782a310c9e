/*
 * Extends a drag-to-reorder list with a parallax header image that stretches while the user pulls
 * past the top and springs back on release. It also shows a buttons bar once the list has scrolled
 * far enough. A scroll listener records the height and top of each row that becomes first visible
 * and sums them into an estimated scroll offset. setParallaxView must be called before touch input
 * arrives, because the overscroll and release handlers use the image without a null check; the
 * title and buttons views may stay unset.
 */
package com.dravivan.org.mvp.newcontentpub;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nineoldandroids.animation.ValueAnimator;

public class ArticalEditListView extends DynamicListView {

    private static final String TAG = "ArticalEditListView";

    private ImageView mImage;
    /** 下拉拉伸系数 */
    public static final float FACTOR = 0.6f;
    /** 最大高度 */
    private static final int IMAGE_MAX_HEIGHT = 1000;
    /** 默认高度 */
    private static final int DEFAULT_IMAGEVIEW_HEIGHT = 200;
    /**
     * Resting image height in px, set from DEFAULT_IMAGEVIEW_HEIGHT by setParallaxView; the
     * release animation returns the image to it.
     */
    private int mOriginalHeight;
    private View titleContainer;
    private View fixButtonsBar;
    //滚动到完全显示标题的高度
    private static final int TITLE_FULL_SCROLLY = 60;

    public ArticalEditListView(Context context) {
        this(context, null);
    }

    public ArticalEditListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticalEditListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(new OnScrollListener() {
            // Last first-visible position, read by the listener's own getScrollY.
            int currentfirstVisibleItem = 0;
            // Maps a position to the height and top of its row as last seen at the top of the
            // list.
            private SparseArray recordSp = new SparseArray(0);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    ItemRecod itemRecode = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (itemRecode == null) {
                        itemRecode = new ItemRecod();
                    }
                    itemRecode.height = firstView.getHeight();
                    itemRecode.top = firstView.getTop();
                    // Stores the record for this position, replacing any earlier one.
                    recordSp.append(firstVisibleItem, itemRecode);
                    // The bar stays hidden until the estimated scroll reaches the default image
                    // height of 200 dp, which is 400 px at density 2.
                    if (getScrollY() < dp2px(getContext(), DEFAULT_IMAGEVIEW_HEIGHT)) {
                        hideButtonsBar();
                    } else {
                        showButtonsBar();
                    }
                }
            }

            // Inside this listener, calls to getScrollY resolve to this method and not to the View
            // method. It adds the recorded heights of all rows above the first visible one and
            // subtracts that row's top, which is zero or negative. E.g. rows 0 and 1 recorded at
            // 100 and 150 px, with row 2 first visible at top -30, give 250 + 30 = 280 px. Rows
            // never seen at the top add nothing and are only logged, so skipped rows make the
            // estimate low.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < currentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    } else {
                        YLog.d("currentfirstVisibleItem:" + currentfirstVisibleItem + " i:" + i);
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(currentfirstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }
        });
    }

    private void showButtonsBar() {
        if (fixButtonsBar == null) return;
        fixButtonsBar.setVisibility(VISIBLE);
    }

    private void hideButtonsBar() {
        if (fixButtonsBar == null) return;
        fixButtonsBar.setVisibility(GONE);
    }

    public void setTitleContainer(View titleContainer) {
        this.titleContainer = titleContainer;
    }

    public void setButtonsBar(View buttons) {
        this.fixButtonsBar = buttons;
    }

    /**
     * Fades the title bar background from transparent to opaque over the first 60 dp of scroll,
     * keeping the same RGB in every branch. E.g. at density 2 the limit is 120 px, and y = 30
     * gives alpha 30 / 120 × 255 = 63. The title text shows for any positive y and hides at zero
     * or below.
     */
    private void changeTitleAlpha(int y) {
        if (titleContainer == null) return;
        if (y >= dp2px(getContext(), TITLE_FULL_SCROLLY)) {
            titleContainer.setBackgroundColor(0xFF1AB3F2);
        } else if (y > 0) {
            titleContainer.findViewById(R.id.txt_title).setVisibility(VISIBLE);
            int alpha = (int) ((double) y / (double) dp2px(getContext(), TITLE_FULL_SCROLLY) * 255);
            int argb = Color.argb(alpha, 26, 179, 242);
            titleContainer.setBackgroundColor(argb);
        } else {
            titleContainer.setBackgroundColor(0x001ab3f2);
            titleContainer.findViewById(R.id.txt_title).setVisibility(GONE);
        }
    }

    /**
     * dp转换成px.
     *
     * @param context
     * @param dp
     * @return int.
     */
    public int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
        // 4.5 + 0.5 = 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setParallaxView(ImageView imageView) {
        mImage = imageView;
        mOriginalHeight = dp2px(getContext(), DEFAULT_IMAGEVIEW_HEIGHT);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        // A negative deltaY during a touch means the user is dragging down past the top. Each such
        // step grows the image by 0.6 of the drag, e.g. deltaY -20 adds 12 px. Growth stops once
        // the current height is above 1000 dp.
        if (isTouchEvent && deltaY < 0 && mImage.getHeight() <= dp2px(getContext(), IMAGE_MAX_HEIGHT)) {
            int newImageHeight = (int) (mImage.getHeight() + Math.abs(deltaY * FACTOR));
            mImage.getLayoutParams().height = newImageHeight;
            mImage.requestLayout();
        }
        // The list's own overscroll handling still runs after the image grows.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Every finger lift animates the image back to its resting height, even if it never
            // stretched.
            valueAnimator(mImage.getHeight(), mOriginalHeight);
        }
        return super.onTouchEvent(ev);
    }

    private void valueAnimator(final int start, final int end) {
        // Only the animated fraction is read below; evaluate maps it onto the start-to-end range.
        ValueAnimator va = ValueAnimator.ofInt(1);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float fraction = valueAnimator.getAnimatedFraction();
                Integer evaluate = evaluate(fraction, start, end);
                mImage.getLayoutParams().height = evaluate;
                mImage.requestLayout();
            }
        });
        // Runs for 300 ms with deceleration, so the image moves fast at first and settles gently.
        va.setDuration(300);
        va.start();
    }

    /**
     * Linear interpolation: fraction 0.5 from 400 to 300 gives 400 + 0.5 × -100 = 350, and the
     * cast truncates toward zero.
     */
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        return (int) (startInt + fraction * (endValue - startInt));
    }

    /**
     * Height and top offset of one row, captured while it was the first visible row.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }
}
