/*
 * Draws a month as a weekday header plus a 6 by 7 grid of dates and turns touches into a selected
 * date range. mCurDate, always a midnight value, picks the month. onDraw and onTouchEvent both map
 * cells to dates through dateAt, so drawn and touched cells agree. The selection is stored as
 * absolute dates, so it stays highlighted if that month is shown again after paging away.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历: 星期行下 6 行 7 列, 前后月的日子补满空格(灰色), 今天红字。
 * 单选时点一天即选中; 多选(setSelectMore(true))时从按下的一天拖到抬起的一天选中一段。
 * 选中后回调 onItemClick(起, 止, 按下的日子); 点到前后月的日子不选。
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        void onItemClick(Date downDate, Date upDate, Date clickDate);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Holds the shown month for getYearAndmonth and is reset from mCurDate before moveMonth steps
     * it.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Date mCurDate;
    /**
     * Date under the finger at ACTION_DOWN, null when the touch landed on the header row or below
     * the grid.
     */
    private Date mDownDate;
    /**
     * Start and end of the highlighted range, both inclusive; a null start means nothing is
     * selected.
     */
    private Date mSelectedStart;
    private Date mSelectedEnd;
    private boolean mSelectMore;
    private OnItemClickListener mListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurDate = startOfDay(new Date());
        mCalendar.setTime(mCurDate);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mSelectedPaint.setColor(Color.parseColor("#99CCFF"));
    }

    public void setSelectMore(boolean selectMore) {
        mSelectMore = selectMore;
    }

    public boolean isSelectMore() {
        return mSelectMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** 显示 date 所在的月 */
    public void setCalendarData(Date date) {
        mCurDate = startOfDay(date);
        mCalendar.setTime(mCurDate);
        invalidate();
    }

    /** 显示的年月, 如 "2015-1" */
    public String getYearAndmonth() {
        return mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1);
    }

    public String clickLeftMonth() {
        return moveMonth(-1);
    }

    public String clickRightMonth() {
        return moveMonth(1);
    }

    private String moveMonth(int months) {
        mCalendar.setTime(mCurDate);
        // Calendar clamps the day: January 31 plus one month becomes the last day of February,
        // which still lands in the intended month.
        mCalendar.add(Calendar.MONTH, months);
        mCurDate = mCalendar.getTime();
        invalidate();
        return getYearAndmonth();
    }

    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 第 index 格(0..41)的日子 */
    private Date dateAt(int index) {
        Calendar c = Calendar.getInstance();
        c.setTime(mCurDate);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday that starts the first row: if the 1st is a Wednesday,
        // DAY_OF_WEEK minus SUNDAY is 3, so cell 0 is three days before the 1st and cell 3 is the
        // 1st.
        c.add(Calendar.DAY_OF_MONTH, index - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return c.getTime();
    }

    private boolean inShownMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar cur = Calendar.getInstance();
        cur.setTime(mCurDate);
        return c.get(Calendar.MONTH) == cur.get(Calendar.MONTH) && c.get(Calendar.YEAR) == cur.get(Calendar.YEAR);
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        // Seven rows tall: one for weekday names and six for dates.
        return getHeight() / 7f;
    }

    /** 坐标所在格的日子, 在星期行上时为null */
    private Date dateAt(float x, float y) {
        // Row 0 is the header, so it becomes -1 and yields null; a y below the sixth date row
        // gives 6 and also yields null.
        int row = (int) (y / cellHeight()) - 1;
        // Column is clamped so a touch at exactly the right edge still hits column 6.
        int col = Math.min(6, Math.max(0, (int) (x / cellWidth())));
        return row < 0 || row > 5 ? null : dateAt(row * 7 + col);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = cellWidth();
        float h = cellHeight();
        // ascent is negative, so this offset centers text vertically in a cell of height h.
        float baseline = (h - mPaint.ascent() - mPaint.descent()) / 2;
        mPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], w * i + w / 2, baseline, mPaint);
        }
        Date today = startOfDay(new Date());
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 42; i++) {
            Date date = dateAt(i);
            float left = w * (i % 7);
            float top = h * (i / 7 + 1);
            // Inclusive range test; both ends and every cell date are midnight values, so whole
            // days compare cleanly.
            if (mSelectedStart != null && !date.before(mSelectedStart) && !date.after(mSelectedEnd)) {
                canvas.drawRect(left, top, left + w, top + h, mSelectedPaint);
            }
            mPaint.setColor(!inShownMonth(date) ? Color.LTGRAY : date.equals(today) ? Color.RED : Color.BLACK);
            c.setTime(date);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), left + w / 2, top + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownDate = dateAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                Date upDate = dateAt(event.getX(), event.getY());
                // Ignores gestures that began or ended off the grid, or began on a greyed day of a
                // neighbouring month.
                if (mDownDate == null || upDate == null || !inShownMonth(mDownDate)) {
                    return true;
                }
                // In single mode, or when the drag ends outside the shown month, the range
                // collapses to the day pressed.
                if (!mSelectMore || !inShownMonth(upDate)) {
                    upDate = mDownDate;
                }
                // Orders the ends so a backward drag, say from the 20th up to the 5th, still
                // stores start 5 and end 20.
                boolean forward = !upDate.before(mDownDate);
                mSelectedStart = forward ? mDownDate : upDate;
                mSelectedEnd = forward ? upDate : mDownDate;
                invalidate();
                if (mListener != null) {
                    mListener.onItemClick(mSelectedStart, mSelectedEnd, mDownDate);
                }
                return true;
            default:
                return true;
        }
    }
}
