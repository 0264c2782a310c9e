/*
 * showKeyboard and hideKeyboard go through InputMethodManager. attach installs a global layout
 * listener on the content view, which compares the visible window frame with the root height to
 * decide whether the keyboard is up. It remembers the last state, so the panel is hidden and the
 * listener called only when that state changes, and it returns the listener so the caller can
 * remove it later.
 */
package com.dravivan.im.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard of the chat screen: show, hide, and a watch that tells when it comes up or goes
 * away (the visible part of the window shrinks by more than a quarter).
 */
public class KeyboardUtil {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static void showKeyboard(View view) {
        // Focus comes first, because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token is used, which still belongs to this
        // window.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the panel when the keyboard comes up, and reports each change to the listener.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final View panelRoot,
                                                                 final OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with the keyboard hidden reports nothing.
            private boolean lastShowing;

            @Override
            public void onGlobalLayout() {
                View root = content.getRootView();
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int rootHeight = root.getHeight();
                // The keyboard counts as showing when more than a quarter of the root lies below
                // the visible frame. For example, with a 2000 px root, a visible bottom at 1200
                // gives 800 > 500, so it is showing, while a 100 px gap stays under 500. A zero
                // height before layout counts as hidden.
                boolean showing = rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
                if (showing == lastShowing) {
                    return;
                }
                lastShowing = showing;
                if (showing && panelRoot != null) {
                    panelRoot.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onKeyboardShowing(showing);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }
}
