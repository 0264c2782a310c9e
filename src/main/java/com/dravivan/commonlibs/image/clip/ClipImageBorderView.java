/*
 * Draws a crop frame across the whole view. Four translucent rectangles cover everything outside
 * the box, then a white stroke outlines it. The box geometry comes from setHorizontalPadding and
 * setHVScale, and each of them invalidates the view so it redraws. ClipZoomImageView computes the
 * same box with the same formula, so both views must be given the same values.
 */
package com.dravivan.commonlibs.image.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁切框: 框外变暗, 框线白色; 框宽为视图宽减去两边留白, 框高为框宽乘以高宽比, 垂直居中
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private double mHVScale = 1.0;
    private final int mBorderWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border stroke is 1dp converted to pixels for the device density, then truncated to
        // int.
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setHVScale(double hvScale) {
        mHVScale = hvScale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int boxWidth = getWidth() - 2 * mHorizontalPadding;
        // Example: a view 1080 wide with padding 40 gives boxWidth 1000. With mHVScale 0.75,
        // boxHeight is 750, and a view 1600 high puts top at 425 and bottom at 1175.
        int boxHeight = (int) (boxWidth * mHVScale);
        int top = (getHeight() - boxHeight) / 2;
        int bottom = top + boxHeight;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // The top and bottom bands span the full width, while the side bands cover only the rows
        // of the box, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), top, mPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, bottom, mPaint);
        canvas.drawRect(getWidth() - mHorizontalPadding, top, getWidth(), bottom, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(mHorizontalPadding, top, getWidth() - mHorizontalPadding, bottom, mPaint);
    }
}
