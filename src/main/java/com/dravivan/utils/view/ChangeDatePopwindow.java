/*
 * Builds a two-wheel picker on WheelPopWindow. The year wheel runs from twelve years before the
 * current year to the next year and starts on the current year; the month wheel runs 1 to 12 and
 * starts on the current month. On confirm, a set listener gets the year as text and the month
 * through twoDigits.
 */
package com.dravivan.utils.view;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year and month picker (a class's enrollment), from twelve years back to next year.
 */
public class ChangeDatePopwindow extends WheelPopWindow {

    public interface OnBirthListener {
        void onClick(String year, String month);
    }

    private final NumberPicker year;
    private final NumberPicker month;
    private OnBirthListener listener;

    public ChangeDatePopwindow(Context context) {
        super(context);
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        year = addWheel(thisYear - 12, thisYear + 1, thisYear);
        // Calendar.MONTH counts from 0, so 1 is added to start the wheel on the current month.
        month = addWheel(1, 12, now.get(Calendar.MONTH) + 1);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onClick(String.valueOf(year.getValue()), twoDigits(month.getValue()));
        }
    }
}
