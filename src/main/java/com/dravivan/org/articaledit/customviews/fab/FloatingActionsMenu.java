/*
 * The constructor adds the add button first; onFinishInflate then moves it after the children from
 * the layout and applies the current state. toggle, expand and collapse set expanded and then show
 * or hide every child except the add button, with no animation. getAddButton gives the caller
 * access to the button.
 */
package com.dravivan.org.articaledit.customviews.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dravivan.org.R;

/**
 * Floating menu of the article edit list: an add button (id fab_expand_menu_button) that opens
 * and closes the action buttons placed in the menu. It starts closed.
 */
public class FloatingActionsMenu extends LinearLayout {

    private final FloatingActionButton addButton;
    private boolean expanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addButton = new FloatingActionButton(context);
        addButton.setId(R.id.fab_expand_menu_button);
        addButton.setImageResource(R.drawable.fab_add_icon);
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public FloatingActionButton getAddButton() {
        return addButton;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The add button goes last, under the actions that open above it.
        removeView(addButton);
        addView(addButton);
        // Inflated children arrive visible, so this hides them, because expanded starts false.
        showActions(expanded);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Same as the immediate form: the change happens at once.
     */
    public void expand() {
        expandImmediately();
    }

    public void collapse() {
        collapseImmediately();
    }

    public void expandImmediately() {
        expanded = true;
        showActions(true);
    }

    public void collapseImmediately() {
        expanded = false;
        showActions(false);
    }

    private void showActions(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compared by identity, so the add button stays visible in every state.
            if (child != addButton) {
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }
}
