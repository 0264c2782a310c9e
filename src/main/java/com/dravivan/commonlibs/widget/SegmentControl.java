/*
 * Builds one equal-width TextView segment per name in the segmentTexts attribute and keeps exactly
 * one highlighted. The selected segment gets the theme color as background with white text, and
 * the rest get the reverse. A click sets the index and then notifies the listener; setCurrentIndex
 * alone never notifies.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * 分段选择: 段名来自属性 segmentTexts(以 | 分隔), 选中的段反色; 点击一段时回调其序号
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private OnSegmentControlClickListener mListener;
    private int mCurrentIndex;
    private final int mColor;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mColor = getResources().getColor(R.color.title_module_color);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_segmentTexts);
        a.recycle();
        if (texts != null) {
            // The bar is escaped because split takes a regex: "Day|Week|Month" gives three
            // segments indexed 0 to 2.
            String[] items = texts.split("\\|");
            for (int i = 0; i < items.length; i++) {
                addSegment(items[i], i);
            }
        }
        // Highlights the first segment; with no segments the loop body never runs.
        setCurrentIndex(0);
    }

    private void addSegment(String text, final int index) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentIndex(index);
                if (mListener != null) {
                    mListener.onSegmentControlClick(index);
                }
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    /**
     * An index outside 0..childCount-1 leaves every segment unselected; no range check is made.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so any other child added to this layout makes the
            // cast fail.
            TextView item = (TextView) getChildAt(i);
            boolean selected = i == mCurrentIndex;
            item.setSelected(selected);
            item.setBackgroundColor(selected ? mColor : Color.WHITE);
            item.setTextColor(selected ? Color.WHITE : mColor);
        }
    }
}
