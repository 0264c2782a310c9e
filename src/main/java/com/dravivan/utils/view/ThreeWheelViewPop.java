/*
 * Builds date wheels through WheelPopWindow.addDateWheels, covering eighty years before the
 * current year up to the current year. On confirm, a set listener receives the first wheel's value
 * as plain text and the other two padded by twoDigits. Nothing is sent when no listener is set.
 */
package com.dravivan.utils.view;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day picker (a birth date on the school application), up to today's year.
 */
public class ThreeWheelViewPop extends WheelPopWindow {

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    private final NumberPicker[] date;
    private OnBirthListener listener;

    public ThreeWheelViewPop(Context context) {
        super(context);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        date = addDateWheels(thisYear - 80, thisYear);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onClick(String.valueOf(date[0].getValue()), twoDigits(date[1].getValue()),
                    twoDigits(date[2].getValue()));
        }
    }
}
