/*
 * Extends the draggable list so its header image stretches while the user pulls down past the top
 * and springs back to its resting height on release. The scroll listener records the height and
 * top of each first visible row in a SparseArray, adds them up into an approximate scroll offset,
 * and uses that offset to hide the bottom button bar until the header has scrolled away.
 * setParallaxView has to be called before touch events arrive, because overScrollBy and
 * onTouchEvent read the image without a null check. The title bar and button bar are optional and
 * are skipped when null.
 */
package com.dravivan.org.articaledit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 支持下拉放大的listview
 */
@Deprecated
public class PublishEditListView extends DynamicListView {

    /**
     * Share of each pull distance that is added to the image height; a pull of 50px grows it by
     * 40px.
     */
    public static final float FACTOR = 0.8f;
    private static final String TAG = PublishEditListView.class.getSimpleName();
    /**
     * Resting height of the header image in dp, also used as the scroll offset at which the button
     * bar appears.
     */
    private static final int DEFAULT_IMAGEVIEW_HEIGHT = 200;
    /**
     * Scroll distance in dp over which the title background fades from transparent to opaque.
     */
    private static final int TITLE_FULL_SCROLLY = 60;
    private static final int IMAGE_MAX_HEIGHT = 1000;
    private int mOriginalHeight;
    private ImageView mImage;
    private View titleContainer;
    private View fixButtonsBar;

    //用于记录每个itemView的高
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    private void changeTitleAlpha(int scrollY) {
        //如果title view 为null 则不进行操作
        if (titleContainer == null)
            return;

        //实现平滑的透明度渐变
        if (scrollY >= dp2px(getContext(), TITLE_FULL_SCROLLY)) {
            // Past the fade distance the background is fully opaque; 0xFF1AB3F2 is the same colour
            // as argb(255, 26, 179, 242) used below.
            titleContainer.setBackgroundColor(0xFF1AB3F2);
        } else if (scrollY > 0) {
            titleContainer.findViewById(R.id.txt_title).setVisibility(View.VISIBLE);

            // The alpha grows in a straight line with the scroll. At density 2 the fade distance
            // is 120px, so scrollY 60 gives 0.5 * 255 = 127.
            int alpha = (int) (((double) (scrollY) / (double) (dp2px(getContext(), TITLE_FULL_SCROLLY))) * 255);
            titleContainer.setBackgroundColor(Color.argb(alpha, 26, 179, 242));
        } else {
            // With no alpha byte this colour has alpha 0, which makes the background fully
            // transparent at the top, and the title is hidden with it.
            titleContainer.setBackgroundColor(0x1AB3F2);
            titleContainer.findViewById(R.id.txt_title).setVisibility(View.GONE);
        }
    }

    private void showButtonsBar() {
        if (fixButtonsBar == null) {
            return;
        }

        fixButtonsBar.setVisibility(VISIBLE);
    }

    private void hideButtonsBar() {
        if (fixButtonsBar == null) {
            return;
        }

        fixButtonsBar.setVisibility(GONE);
    }

    public PublishEditListView(Context context) {
        this(context, null);
    }

    public PublishEditListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitleContainer(View titleContainer) {
        this.titleContainer = titleContainer;
    }

    public void setButtonsBar(View buttonsView) {
        this.fixButtonsBar = buttonsView;
    }

    public int dp2px(Context context, int value) {
        float v = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example 60dp at density 2.75
        // is 165.5, which becomes 165.
        return (int) (value * v + 0.5f);
    }

    public PublishEditListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnScrollListener(new AbsListView.OnScrollListener() {

            private SparseArray recordSp = new SparseArray(0);
            int currentFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Saved so getScrollY, which runs outside this callback, knows how many earlier
                // rows to add up.
                currentFirstVisibleItem = firstVisibleItem;

                View firstView = view.getChildAt(0);

                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    // The top is updated on every scroll event, so while a row stays first its
                    // record follows its position as it moves off the top.
                    recordSp.append(firstVisibleItem, itemRecod);


                    int scrollY = getScrollY();

                    //如果scroll的距离小于listview的头部 则向上滑动的话 则 应该隐藏按钮
                    if (scrollY < dp2px(getContext(), DEFAULT_IMAGEVIEW_HEIGHT)) {
                        // Below the header height the header is still showing, so the fixed
                        // buttons stay hidden.
                        hideButtonsBar();
                    } else {
                        showButtonsBar();
                    }
                }

            }

            private int getScrollY() {
                int height = 0;
                // Rows that were never seen as the first row have no record; they are logged and
                // skipped, so the result can come out smaller than the true offset.
                for (int i = 0; i < currentFirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    } else {
                        YLog.d(TAG, "currentfirstVisibleItem:" + currentFirstVisibleItem + " i:" + i);
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(currentFirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }

                // The top of the current first row is negative once it moves up. With rows of 300
                // and 200 recorded and the third row at top -50, the offset is 500 - (-50) = 550.
                return height - itemRecod.top;
            }
        });

    }

    public void setParallaxView(ImageView mImage) {
        this.mImage = mImage;
        // The resting height is taken from the dp constant, not from the image's current size, and
        // release animations always return to it.
        mOriginalHeight = dp2px(getContext(), DEFAULT_IMAGEVIEW_HEIGHT);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // Only touch-driven pulls past the top (negative deltaY) grow the image. The cap is
        // checked before growing, so the last step can go a little past IMAGE_MAX_HEIGHT.
        if (isTouchEvent && (deltaY < 0) && (mImage.getHeight()) <= dp2px(getContext(), IMAGE_MAX_HEIGHT)) {
            //下拉时放大头部图片, 最高到 IMAGE_MAX_HEIGHT
            int newHeight = (int) (mImage.getHeight() + Math.abs(deltaY * FACTOR));
            mImage.getLayoutParams().height = newHeight;
            mImage.requestLayout();
        }

        // The base overscroll still runs, so the list keeps its normal edge behaviour while the
        // image grows.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Every finger lift starts the return animation, even when the image is already at its
            // resting height.
            valueAnimator(mImage.getHeight(), mOriginalHeight);
        }
        return super.onTouchEvent(ev);
    }

    private void valueAnimator(final int currentHeight, final int orginalHeight) {

        // The animator's own values are never read; it only provides the timed, interpolated
        // fraction used in evaluate.
        ValueAnimator anim = ValueAnimator.ofInt(1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                Integer evaluate = evaluate(fraction, currentHeight,
                        orginalHeight);
                mImage.getLayoutParams().height = evaluate;
                mImage.requestLayout();
            }
        });

        // The overshoot curve pushes the fraction past 1 near the end, so the image dips a little
        // below its resting height before it settles.
        anim.setInterpolator(new OvershootInterpolator());

        anim.setDuration(500);
        anim.start();
    }

    public Integer evaluate(float fraction, Integer startValue,
                            Integer endValue) {
        int startInt = startValue;
        // Linear blend from start to end; fraction 0.5 from 600 to 400 gives 500.
        return (int) (startInt + fraction * (endValue - startInt));
    }
}
