/*
 * ImageButton whose setIconDrawable simply sets the image. The one-argument constructor passes
 * null attributes, as for a button made in code.
 */
package com.dravivan.org.articaledit.customviews.fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round action button of the article edit menus; its icon is set from code.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconDrawable(Drawable iconDrawable) {
        setImageDrawable(iconDrawable);
    }
}
