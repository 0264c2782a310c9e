/*
 * Month header for a calendar: a year-month label sits between left and right arrow buttons, and
 * the label starts on the current month. When a CalendarView has been set, an arrow click asks it
 * for the new month string. Otherwise the click steps mCurDate by one month through the shared
 * mCalendar. Either way, the returned year-month string is split on '-' and written back to the
 * label, and then the optional OnMonthChangeListener is told which arrow was pressed.
 */
package com.dravivan.ent.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.ent.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历自定义标题
 */

public class TopBar extends LinearLayout implements View.OnClickListener {

    /**
     * 左箭头
     */
    private ImageButton mCalendarLeft;
    /**
     * 年月
     */
    private TextView mCalendarCenter;
    /**
     * 右箭头
     */
    private ImageButton mCalendarRight;

    /**
     * Scratch calendar that is reset from mCurDate before every read or step, so mCurDate is the
     * only month state that persists between calls.
     */
    private Calendar mCalendar;
    private Date mCurDate;

    /**
     * When non-null it supplies the month strings on clicks, and mCurDate is no longer stepped by
     * onClick.
     */
    private CalendarView mCalendarView;

    /**
     * Null means clicks only update the label.
     */
    OnMonthChangeListener onMonthChangeListener;

    public void setCalendarView(CalendarView mCalendarView) {
        this.mCalendarView = mCalendarView;
    }

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here; the three-argument LinearLayout constructor needs API
     * 11, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {

        // With attachToRoot true, the layout's children are added straight into this LinearLayout
        // and the returned view is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);

        mCalendarLeft = (ImageButton) view.findViewById(R.id.calendar_left);
        mCalendarCenter = (TextView) view.findViewById(R.id.calendar_center);
        mCalendarRight = (ImageButton) view.findViewById(R.id.calendar_right);

        // Both arrows share this listener, and onClick tells them apart by view id.
        mCalendarLeft.setOnClickListener(this);
        mCalendarRight.setOnClickListener(this);

        // Must run after the label is looked up, because it writes the first text.
        initCalendar();

    }


    private void initCalendar() {

        mCurDate = new Date();
        mCalendar = Calendar.getInstance();

        /** 显示当前时间*/
        String date = getYearAndmonth();
        // The month part is 1-based and not zero-padded, so March gives the year followed by "-3".
        String[] dates = date.split("-");
        mCalendarCenter.setText(dates[0] + "-" + dates[1]);


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.calendar_left) {
            String date = null;
            // The string must contain at least one '-'; with fewer parts, dates[1] throws
            // ArrayIndexOutOfBoundsException.
            date = mCalendarView != null ? mCalendarView.clickLeftMonth() : clickLeftMonth();
            String[] dates = date.split("-");
            mCalendarCenter.setText(dates[0] + "-" + dates[1]);

            if (onMonthChangeListener != null) {
                // The listener runs after the label has been updated.
                onMonthChangeListener.onLastMonthClick();
            }

        } else if (id == R.id.calendar_right) {
            String date = null;

            date = mCalendarView != null ? mCalendarView.clickRightMonth() : clickRightMonth();

            String[] dates = date.split("-");
            mCalendarCenter.setText(dates[0] + "-" + dates[1]);

            if (onMonthChangeListener != null) {
                onMonthChangeListener.onNextMonthClick();
            }
        }
    }


    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1..12.
     */
    public String getYearAndmonth() {
        mCalendar.setTime(mCurDate);
        return mCalendar.get(Calendar.YEAR) + "-" + (mCalendar
                .get(Calendar.MONTH) + 1);
    }

    /**
     * Calendar.add rolls the year, so January steps back to December of the previous year. A day
     * that does not exist in the target month is clamped, so the 31st becomes the 30th.
     */
    public String clickLeftMonth() {

            mCalendar.setTime(mCurDate);
            mCalendar.add(Calendar.MONTH, -1);
            mCurDate = mCalendar.getTime();

        return getYearAndmonth();

    }

    /**
     * The clamped day stays in mCurDate, so the 31st becomes the 30th in a 30-day month and stays
     * the 30th on later steps.
     */
    public String clickRightMonth() {

            mCalendar.setTime(mCurDate);
            mCalendar.add(Calendar.MONTH, 1);
            mCurDate = mCalendar.getTime();

        return getYearAndmonth();

    }

    /**
     * Callbacks carry only the direction; the new month is not passed.
     */
    public interface OnMonthChangeListener {

        void onLastMonthClick();

        void onNextMonthClick();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }
}
