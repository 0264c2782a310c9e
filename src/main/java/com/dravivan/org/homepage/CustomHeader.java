/*
 * A RelativeLayout that fills itself from the view_custom_heead layout; every constructor calls
 * init, which inflates that layout with this view as parent, so the header content exists however
 * the view is created.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravivan.org.R;

public class CustomHeader extends RelativeLayout {

    public CustomHeader(Context context) {
        super(context);
        init(context);
    }

    public CustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomHeader(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {

        inflate(context, R.layout.view_custom_heead, this);
    }
}
