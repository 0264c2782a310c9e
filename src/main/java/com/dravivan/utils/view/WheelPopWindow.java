/*
 * Builds a full-width popup whose content is a row of two equal buttons above a row of wheels.
 * Subclasses add wheels with addWheel or addDateWheels and read the wheel values in onConfirm.
 * Cancel only dismisses. OK calls onConfirm first and dismisses after, so the wheels still hold
 * the picked values while onConfirm runs. Wheels are added left to right in call order, and each
 * takes an equal share of the width.
 */
package com.dravivan.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.dravivan.classuilib.R;

import java.util.Calendar;

/**
 * Bottom popup with one or more wheels and cancel/OK buttons; OK hands the picked values to
 * onConfirm. The date popups use year, month and day wheels, the day wheel following the month.
 */
abstract class WheelPopWindow extends PopupWindow {

    protected final Context context;
    private final LinearLayout wheels;

    WheelPopWindow(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        Button ok = new Button(context);
        ok.setText(R.string.confirm);
        // A width of 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(buttons);
        root.addView(wheels);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input such as back while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    protected NumberPicker addWheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps the start value into range: with min 1, max 12 and value 15, the wheel starts on
        // 12.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // No wrapping, so scrolling stops at min and max instead of jumping from the last value to
        // the first.
        picker.setWrapSelectorWheel(false);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Year, month and day wheels on today; the day wheel keeps within the picked month. */
    protected NumberPicker[] addDateWheels(int firstYear, int lastYear) {
        Calendar now = Calendar.getInstance();
        final NumberPicker year = addWheel(firstYear, lastYear, now.get(Calendar.YEAR));
        final NumberPicker month = addWheel(1, 12, now.get(Calendar.MONTH) + 1);
        // Starts at 1..31; the call below trims the maximum to the real length of the current
        // month.
        final NumberPicker day = addWheel(1, 31, now.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Recomputes the last day from both wheels on every year or month change, since
                // February depends on the year. setMaxValue also pulls a higher day down to the
                // new maximum, so 31 becomes 30 on a switch to April.
                day.setMaxValue(daysOf(year.getValue(), month.getValue()));
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        day.setMaxValue(daysOf(year.getValue(), month.getValue()));
        return new NumberPicker[]{year, month, day};
    }

    static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months count from 0, hence month - 1. clear() runs first so that no leftover
        // field of the current time shifts the date. For 2024 and 2 this gives 29; for 2023 and 2
        // it gives 28.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    static String twoDigits(int value) {
        // Pads one-digit values with a leading zero: 7 gives "07", and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    protected abstract void onConfirm();
}
