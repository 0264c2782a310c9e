/*
 * Draws 27 index letters stacked evenly down the view and maps touches to them by height; the
 * picked letter turns blue while the finger is down. mSelectIndex is shared by drawing and touch
 * handling and is -1 when nothing is picked.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 通讯录侧边的字母索引(A-Z, #): 按下和滑过时回调所触的字母, 抬起时回调 onTouchAssortUP
 */
public class AssortView extends Button {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String str);

        void onTouchAssortUP();
    }

    private static final String[] ASSORT = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectIndex = -1;
    private OnTouchAssortListener mListener;

    public AssortView(Context context) {
        this(context, null);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp text size, scaled by the user's font setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) ASSORT.length;
        for (int i = 0; i < ASSORT.length; i++) {
            mPaint.setColor(i == mSelectIndex ? Color.BLUE : Color.DKGRAY);
            // Baseline sits at 80% of each slot's height, so letters appear roughly centered in
            // their slot.
            canvas.drawText(ASSORT[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.8f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a slot by proportion: height 540 and y 100 give 100/540*27 = 5, the letter F.
        // A y past the bottom yields 27 or more and is dropped below.
        int index = (int) (event.getY() / getHeight() * ASSORT.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of letter redraws and notifies, so sliding within one slot fires
                // the callback once.
                if (index >= 0 && index < ASSORT.length && index != mSelectIndex) {
                    mSelectIndex = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onTouchAssortListener(ASSORT[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelectIndex = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onTouchAssortUP();
                }
                return true;
            default:
                // Every event is consumed so the view keeps receiving the move and up events of
                // the gesture.
                return true;
        }
    }
}
