/*
 * A vertical LinearLayout that holds the sub-panels of the chat input and stays hidden from
 * creation until code shows it.
 */
package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel area under the chat input that holds the voice, emotion and more panels; it starts
 * hidden and KPSwitchConflictUtil shows one sub-panel at a time in it.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        this(context, null);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the sub-panels stack one under another.
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }
}
