/*
 * Shows one wheel whose positions 0 to n-1 index the parent_roles_ui string array, and displays
 * those strings. On confirm, a set listener receives the string at the selected index. The wheel
 * range is built from the array length, so the index always stays inside the array.
 */
package com.dravivan.utils.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.dravivan.classuilib.R;

/**
 * Picker of the relation of a parent to the child (father, mother, ...).
 */
public class SelectRolewindow extends WheelPopWindow {

    public interface OnBirthListener {
        void onClick(String string);
    }

    private final String[] roles;
    private final NumberPicker role;
    private OnBirthListener listener;

    public SelectRolewindow(Context context) {
        super(context);
        roles = context.getResources().getStringArray(R.array.parent_roles_ui);
        role = addWheel(0, roles.length - 1, 0);
        // setDisplayedValues needs one entry for each wheel position, and the range 0 to length-1
        // supplies exactly that many.
        role.setDisplayedValues(roles);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onClick(roles[role.getValue()]);
        }
    }
}
