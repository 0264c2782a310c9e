/*
 * attach wires every trigger button and the text input. A trigger closes the panel root and
 * returns to the keyboard when its own sub-panel is already showing; otherwise it shows only its
 * own sub-panel, hides the keyboard and opens the panel root. Touching the input closes an open
 * panel and brings the keyboard back. The listener hears the outcome of each trigger press,
 * hidePanelAndKeyboard closes both, and activityOf finds the Activity behind a wrapped context for
 * the hide calls. The only state kept is the views' visibility.
 */
package com.dravivan.im.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.dravivan.im.chat.customviews.KPSwitchPanelLinearLayout;

/**
 * Switches the chat input between the soft keyboard and the sub-panels (voice, emotions, more)
 * of the panel root, so only one of them shows at a time.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true when a panel replaced the keyboard, false for the keyboard
         */
        void onClickSwitch(boolean switchToPanel);
    }

    /** A sub-panel and the button that toggles it. */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    public static void attach(final KPSwitchPanelLinearLayout panelRoot, final View focusView,
                              final SwitchClickListener listener, final SubPanelAndTrigger... subPanels) {
        for (final SubPanelAndTrigger sub : subPanels) {
            sub.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean toPanel;
                    // Only a press on the sub-panel that is visible inside a shown root goes back
                    // to the keyboard. A press while another sub-panel shows switches panels
                    // instead.
                    if (panelRoot.getVisibility() == View.VISIBLE && sub.subPanelView.getVisibility() == View.VISIBLE) {
                        panelRoot.setVisibility(View.GONE);
                        KeyboardUtil.showKeyboard(focusView);
                        toPanel = false;
                    } else {
                        // Loops over every sub-panel passed to attach, so exactly one stays
                        // visible. For example, pressing the emotions trigger while voice shows
                        // hides voice and shows emotions.
                        for (SubPanelAndTrigger other : subPanels) {
                            other.subPanelView.setVisibility(other == sub ? View.VISIBLE : View.GONE);
                        }
                        // Hiding the keyboard needs an Activity. If none is found, the panel still
                        // opens and the keyboard is left as it is.
                        Activity activity = activityOf(panelRoot.getContext());
                        if (activity != null) {
                            KeyboardUtil.hideKeyboard(activity);
                        }
                        panelRoot.setVisibility(View.VISIBLE);
                        toPanel = true;
                    }
                    if (listener != null) {
                        listener.onClickSwitch(toPanel);
                    }
                }
            });
        }
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts, and returns false so the input still handles
                // the touch itself, for focus and the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP && panelRoot.getVisibility() == View.VISIBLE) {
                    panelRoot.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboard(focusView);
                }
                return false;
            }
        });
    }

    public static void hidePanelAndKeyboard(View panelRoot) {
        panelRoot.setVisibility(View.GONE);
        Activity activity = activityOf(panelRoot.getContext());
        if (activity != null) {
            KeyboardUtil.hideKeyboard(activity);
        }
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. A context that is not a
        // wrapper, or running out of wrappers, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
