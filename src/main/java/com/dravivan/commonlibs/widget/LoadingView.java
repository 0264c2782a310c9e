/*
 * Shows a centered ProgressBar over the whole frame and reports clicks anywhere on it through
 * OnReloadListener.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的转圈; 点击时请监听重新加载
 */
public class LoadingView extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    /**
     * Null until set; clicks are then ignored.
     */
    private OnReloadListener mListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Setting a click listener makes the frame clickable, so it consumes touches on the area
        // it covers even when no reload listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReload();
                }
            }
        });
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mListener = listener;
    }
}
