/*
 * Custom View that draws a row of up to 13 vertical level bars and, across its vertical middle, a
 * thin progress line over a grey track. setVolumeAndProgress maps a volume to a bar count through
 * bands 5 wide, stores a progress fraction, and invalidates. onDraw recomputes the gap between
 * bars from the measured width on every pass, then paints bars, track and progress in that order,
 * so the lines lie over the bars. Sizes in dp are turned into pixels by dp2px.
 */
package com.dravivan.commonlibs.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VolumeView extends View {

    /**
     * Lower bounds, 5 apart, of each level band. A volume below 35 lights no bars, and 95 or more
     * lights all 13.
     */
    protected static final int LINE_1 = 35;
    protected static final int LINE_2 = 40;
    protected static final int LINE_3 = 45;
    protected static final int LINE_4 = 50;
    protected static final int LINE_5 = 55;
    protected static final int LINE_6 = 60;
    protected static final int LINE_7 = 65;
    protected static final int LINE_8 = 70;
    protected static final int LINE_9 = 75;
    protected static final int LINE_10 = 80;
    protected static final int LINE_11 = 85;
    protected static final int LINE_12 = 90;
    protected static final int LINE_13 = 95;

    /**
     * Must match the 13 bands in convertVolume and sets how many gaps divide the width.
     */
    private int VOLUME_LINE_TOTAL_COUNT = 13;

    private int VOLUME_LINE_WIDTH = 2;
    private int PROGRESS_HEIGHT = 2;

    private Paint mPaint;
    private int mVolumeLineGap;
    private int mVolumeLineCount;
    private float mProgress;
    /**
     * Applies only to the progress line; drawVolumeLine sets its own fixed colour.
     */
    private int progressColor = Color.parseColor("#10B165");


    /**
     * The Paint is created only here; the other two constructors chain to this one, so every
     * instance gets it.
     */
    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * progress is a fraction of the width: 0.5 draws the line to the middle.
     */
    public void setVolumeAndProgress(int volume, float progress) {
        this.mVolumeLineCount = convertVolume(volume);
        this.mProgress = progress;
        invalidate();
    }

    /**
     * Does not invalidate, so the colour shows at the next redraw, for example after
     * setVolumeAndProgress.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Also writes mVolumeLineCount directly; 62 falls in the 60 to 64 band and gives 6 bars, 34
     * gives 0, and 100 gives 13.
     */
    private int convertVolume(int volume) {
        if (volume < LINE_1) {
            mVolumeLineCount = 0;
        } else if (volume >= LINE_1 && volume < LINE_2) {
            mVolumeLineCount = 1;
        } else if (volume >= LINE_2 && volume < LINE_3) {
            mVolumeLineCount = 2;
        } else if (volume >= LINE_3 && volume < LINE_4) {
            mVolumeLineCount = 3;
        } else if (volume >= LINE_4 && volume < LINE_5) {
            mVolumeLineCount = 4;
        } else if (volume >= LINE_5 && volume < LINE_6) {
            mVolumeLineCount = 5;
        } else if (volume >= LINE_6 && volume < LINE_7) {
            mVolumeLineCount = 6;
        } else if (volume >= LINE_7 && volume < LINE_8) {
            mVolumeLineCount = 7;
        } else if (volume >= LINE_8 && volume < LINE_9) {
            mVolumeLineCount = 8;
        } else if (volume >= LINE_9 && volume < LINE_10) {
            mVolumeLineCount = 9;
        } else if (volume >= LINE_10 && volume < LINE_11) {
            mVolumeLineCount = 10;
        } else if (volume >= LINE_11 && volume < LINE_12) {
            mVolumeLineCount = 11;
        } else if (volume >= LINE_12 && volume < LINE_13) {
            mVolumeLineCount = 12;
        } else {
            mVolumeLineCount = 13;
        }
        return mVolumeLineCount;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width minus 13 bar widths, split across 12 gaps with integer division; at 300 px wide
        // and density 2 each bar is 4 px, so the gap is (300 - 52) / 12 = 20 and the last bar ends
        // at x 292.
        mVolumeLineGap = (getMeasuredWidth() - VOLUME_LINE_TOTAL_COUNT * dp2px(VOLUME_LINE_WIDTH))
                / (VOLUME_LINE_TOTAL_COUNT - 1);
        drawVolumeLine(canvas);
        drawProgressBackground(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setColor(progressColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(PROGRESS_HEIGHT));
        // The line ends at width times mProgress, drawn over the grey track.
        canvas.drawLine(0, getHeight() / 2, getMeasuredWidth() * mProgress, getHeight() / 2, mPaint);
    }

    private void drawProgressBackground(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(PROGRESS_HEIGHT));
        canvas.drawLine(0, getHeight() / 2, getMeasuredWidth(), getHeight() / 2, mPaint);
    }

    private void drawVolumeLine(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#10B165"));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mVolumeLineCount; i++) {
            // Bar i starts at i times (bar width + gap); with the numbers above, bar 3 starts at x
            // 72.
            int left = (dp2px(VOLUME_LINE_WIDTH) + mVolumeLineGap) * i;
            canvas.drawRect(left, 0, left + dp2px(VOLUME_LINE_WIDTH), getHeight(), mPaint);
        }
    }

    private void drawBackgroundVolumeLine(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < VOLUME_LINE_TOTAL_COUNT; i++) {
            int left = (dp2px(VOLUME_LINE_WIDTH) + mVolumeLineGap) * i;
            canvas.drawRect(left, 0, left + dp2px(VOLUME_LINE_WIDTH), getHeight(), mPaint);
        }
    }

    // dp--px
    public int dp2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, or down at an exact half: 2 dp
        // at density 2.625 is 5.25, giving 5.
        return (int) (dp * density + 0.5f);
    }

}
