/*
 * A FrameLayout that keeps itself square, with height forced to its measured width, over a white
 * background and draws a stroked circle centred in it with a diameter of 90% of that width. The
 * stroke colour comes from setColor, black by default.
 */
package com.dravivan.ent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravivan.ent.R;

public class CircleView extends FrameLayout {

    private int mColor = Color.BLACK;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.white));
        init();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width spec is passed for both dimensions so the height follows the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mColor);
        // Radius 0.45 of the width leaves a margin so the 4-pixel stroke is not clipped.
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredWidth() / 2f, getMeasuredWidth() * 0.45f, paint);
    }

    public void setColor(int color) {
        // No redraw is requested, so the new colour shows on the next draw.
        this.mColor = color;
    }

    private void init() {

    }
}
