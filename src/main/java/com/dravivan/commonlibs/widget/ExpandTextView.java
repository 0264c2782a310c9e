/*
 * Wraps a link-clickable TextView and a toggle label in a vertical layout, folding the text to
 * MAX_LINES lines unless mExpand is set. setText shows the toggle only when the text runs past
 * MAX_LINES lines. Every change of state goes through applyExpand, which sets both the line limit
 * and the toggle label.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * 长文折叠: 超过 MAX_LINES 行时只显示 MAX_LINES 行, 下面的"全文/收起"切换展开, 并回调 statusChange
 */
public class ExpandTextView extends LinearLayout {

    public static final int MAX_LINES = 6;

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    private final TextView mContent;
    private final TextView mPlus;
    /**
     * Kept across setText calls, so reusing the view for new text keeps the previous expanded or
     * folded state unless setExpand is called.
     */
    private boolean mExpand;
    private ExpandStatusListener mListener;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mPlus = new TextView(context);
        mPlus.setTextColor(getResources().getColor(R.color.title_module_color));
        mPlus.setVisibility(GONE);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state first, so the listener receives the new value.
                setExpand(!mExpand);
                if (mListener != null) {
                    mListener.statusChange(mExpand);
                }
            }
        });
    }

    public void setText(final CharSequence content) {
        mContent.setText(content);
        // Lifts the line limit before the line count is checked.
        mContent.setMaxLines(Integer.MAX_VALUE);
        // Runs after the current message, once the new text has been laid out, since getLineCount
        // needs a layout.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                boolean tooLong = mContent.getLineCount() > MAX_LINES;
                mPlus.setVisibility(tooLong ? VISIBLE : GONE);
                applyExpand();
            }
        });
        // Applies the current limit at once rather than waiting for the posted check.
        applyExpand();
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
        applyExpand();
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        mListener = listener;
    }

    private void applyExpand() {
        mContent.setMaxLines(mExpand ? Integer.MAX_VALUE : MAX_LINES);
        mPlus.setText(getResources().getString(mExpand ? R.string.str_collapse : R.string.str_full_text));
    }
}
