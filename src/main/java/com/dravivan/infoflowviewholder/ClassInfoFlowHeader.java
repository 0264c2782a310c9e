/*
 * Custom RelativeLayout used as a list header for the class info flow; every constructor inflates
 * one fixed layout into the view itself, so the header works the same whether it is created in
 * code or from XML.
 */
package com.dravivan.infoflowviewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravivan.classuilib.R;

/**
 * 教学动态列表头View
 */
public class ClassInfoFlowHeader extends RelativeLayout {


    public ClassInfoFlowHeader(Context context) {
        super(context);
        init(context);
    }

    public ClassInfoFlowHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClassInfoFlowHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor after super, so the inflated children are attached directly to
     * this view as its own children.
     */
    public void init(Context context) {
        inflate(context, R.layout.class_info_flow_header,this);
    }
}
