/*
 * A RelativeLayout that fills itself from the growing-path header layout; all three constructors
 * call init, so it works whether built in code or from XML.
 */
package com.dravivan.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravivan.classuilib.R;

public class GrowingPathHeader extends RelativeLayout{

    public GrowingPathHeader(Context context) {
        super(context);
        init(context);
    }

    public GrowingPathHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GrowingPathHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        // Passing this as root attaches the inflated views directly to this layout.
        inflate(context, R.layout.view_growing_path_heead,this);
    }
}
