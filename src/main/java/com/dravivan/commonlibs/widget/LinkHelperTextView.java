/*
 * Extends TextView so that clickable spans, plain clicks and long presses all work on the same
 * text. Each touch event goes first to a GestureDetector, whose onLongPress triggers the
 * long-click listener. On ACTION_UP with Spannable text, the view maps the touch point to a
 * character offset. If spans sit at that offset they are clicked; otherwise the view's own click
 * runs. The handle and isLongEvent flags connect a long press to the ACTION_UP that ends it, so
 * that release fires neither a link nor a click.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 用于修复有超链接的TextView不响应OnLongListener问题
 *
 */
public class LinkHelperTextView extends TextView implements GestureDetector.OnGestureListener {

    private static final String TAG = LinkHelperTextView.class.getSimpleName();
    private GestureDetector gestureDetector;
    private OnLongClickListener onLongListener;
    private OnClickListener onClickListener;
    /**
     * Set once the long-click listener has run, and cleared by the next ACTION_UP.
     */
    private boolean handle = false;
    private boolean isLongEvent;

    public LinkHelperTextView(Context context) {
        super(context);
        initParams(context);
    }

    public LinkHelperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }


    private void initParams(Context context) {
        gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first on every event so the detector can time a press and call onLongPress while the
        // finger is still down; its return value is ignored.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release that ends a handled long press is consumed here so it does not also open
            // a link or fire a click.
            if (handle) {
                handle = false;
                return true;
            }
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                if (!isNeedMethodProc(spannable, event)) {
                    performClick();
                    return true;
                }
                ClickableSpan[] links = getClickLinks(spannable, event);
                if (links.length != 0) {
                    // Every span that covers the touched offset receives onClick, so overlapping
                    // spans all fire.
                    for (ClickableSpan link : links) {
                        link.onClick(this);
                    }
                }
                return true;
            }
        }
        // Reached for all events other than ACTION_UP, and for ACTION_UP when the text is not
        // Spannable.
        return super.onTouchEvent(event);
    }

    private boolean isNeedMethodProc(Spannable spannable, MotionEvent event) {

        boolean isNeed = false;

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {//同一点的按下和提起

            ClickableSpan[] links = getClickLinks(spannable, event);

            isNeed = links.length != 0;
        }

        return isNeed;
    }

    private ClickableSpan[] getClickLinks(Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates. For example, a touch at x=50 with total
        // left padding 10 and scrollX 0 gives x=40 in the text layout.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();


        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        // The offset of the character nearest x on that line. Spans are queried at that single
        // offset.
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);

        return links;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector's return values are discarded by onTouchEvent, so returning false from
        // these callbacks does not change how touches are handled.
        return false;
    }

    /**
     * 长按时触发OnLongClickListener
     *
     * @param e MotionEvent
     */
    @Override
    public void onLongPress(MotionEvent e) {
        YLog.d(TAG, "onLongPress e:" + e.getAction());
        // Only this callback sets isLongEvent, so performLongClick calls from other places (such
        // as the framework's own long-press check) do nothing.
        isLongEvent = true;
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept locally so performClick can call the listener directly.
        onClickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public boolean performLongClick() {
        YLog.d(TAG, "performLongClick onLongListener:" + onLongListener + "  longHandle:" + handle + " isLongEvent:" + isLongEvent);
        // Runs the listener at most once per press: handle and isLongEvent are both updated after
        // the call.
        if (onLongListener != null && !handle && isLongEvent) {
            onLongListener.onLongClick(this);
            handle = true;
            isLongEvent = false;
        }
        // Returns true even when no listener ran, so callers always see the long click as
        // consumed.
        return true;
    }

    @Override
    public boolean performClick() {

        if (onClickListener != null) {
            onClickListener.onClick(this);
            return true;
        }

        return super.performClick();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        onLongListener = l;
        super.setOnLongClickListener(l);
    }
}
