/*
 * Month picker bar. It inflates calendar_bar, with left and right buttons around a label, and
 * tracks the shown month in mCurDate. Each button moves mCurDate one month through the shared
 * Calendar, relabels the center as year-month, and then tells the optional OnMonthChangeListener
 * which direction was chosen. The listener runs after the date and label are updated, so it can
 * call getYearAndmonth for the new month. setCalendarView only stores mCalendarView.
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
 * Description 日期选择控件
 */

public class CalendarBar extends LinearLayout implements View.OnClickListener {

    private ImageButton mCalendarLeft;
    private TextView mCalendarCenter;
    private ImageButton mCalendarRight;

    /**
     * Anchor for the shown month; it starts at the current time and changes only in clickLeftMonth
     * and clickRightMonth.
     */
    private Date mCurDate;
    /**
     * Working Calendar; every method reloads it from mCurDate with setTime before use, so its
     * leftover state never matters.
     */
    private Calendar mCalendar;

    private CalendarView mCalendarView;

    public void setCalendarView(CalendarView calendarView) {
        this.mCalendarView = calendarView;
    }

    public CalendarBar(Context context) {
        this(context, null);
    }

    public CalendarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CalendarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.calendar_bar, this, true);
        mCalendarLeft = (ImageButton) inflate.findViewById(R.id.calendar_left);
        mCalendarCenter = (TextView) inflate.findViewById(R.id.calendar_center);
        mCalendarRight = (ImageButton) inflate.findViewById(R.id.calendar_right);

        mCalendarLeft.setOnClickListener(this);
        mCalendarRight.setOnClickListener(this);
        initCalendar();
    }

    private void initCalendar() {
        mCurDate = new Date();
        mCalendar = Calendar.getInstance();
        String s = getYearAndmonth();
        // Splitting and rejoining yields the same text. The month is not zero-padded; month index
        // 0 becomes 1, so January shows as year-1.
        String[] split = s.split("-");
        mCalendarCenter.setText(split[0] + "-" + split[1]);
    }

    /**
     * Package-private and null until set; both click branches check for null before calling it.
     */
    OnMonthChangeListener onMonthChangeListener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calendar_left) {
            // The date is moved and the label updated before the listener fires.
            String s1 = clickLeftMonth();
            String[] splitLeft = s1.split("-");
            mCalendarCenter.setText(splitLeft[0]+"-"+splitLeft[1]);
            if (onMonthChangeListener != null) {
                onMonthChangeListener.onLastMonthClick();
            }
        } else if (id == R.id.calendar_right) {
            String s = clickRightMonth();
            String[] split = s.split("-");
            mCalendarCenter.setText(split[0]+"-"+split[1]);
            if (onMonthChangeListener != null) {
                onMonthChangeListener.onNextMonthClick();
            }
        }
    }



    /**
     * Also resets mCalendar to mCurDate, so it is accurate whenever it is called.
     */
    public String getYearAndmonth() {
        mCalendar.setTime(mCurDate);
        int year = mCalendar.get(Calendar.YEAR);
        //calendar的month是从0开始数;如果要获取一年中的某个月必须+1
        int month = mCalendar.get(Calendar.MONTH) + 1;
        return year + "-" + month;
    }

    public String clickLeftMonth() {
        mCalendar.setTime(mCurDate);
        // Calendar.add carries across the year, so going back from January yields December of the
        // previous year.
        mCalendar.add(Calendar.MONTH, -1);// 月份减一
        // 重新从calendar中取出date
        mCurDate = mCalendar.getTime();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        mCalendar.setTime(mCurDate);
        // Likewise, going forward from December rolls into January of the next year.
        mCalendar.add(Calendar.MONTH, +1);// 月份加1
        // 重新从calendar中取出date
        mCurDate = mCalendar.getTime();
        return getYearAndmonth();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    /**
     * Package-private, so only types in this package can implement it and be passed to the public
     * setter.
     */
    interface OnMonthChangeListener {
        void onLastMonthClick();

        void onNextMonthClick();
    }
}
