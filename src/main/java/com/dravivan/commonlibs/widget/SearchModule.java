/*
 * Binds three views found in a given container and routes their actions to one click listener. The
 * keyboard's search action is reported as a click on the search view, so the listener tells search
 * and back apart by the view it receives.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * 搜索栏(布局 include_search_module): 返回键 iv_finsh, 输入框 edit_search, 搜索键 tv_search。
 * setEvent 的监听收到返回键和搜索键的点击, 输入法的搜索键同搜索键。
 */
public class SearchModule {

    private final EditText mEditText;
    private final View mSearchView;
    private final View mBackView;

    public SearchModule(View container) {
        mEditText = (EditText) container.findViewById(R.id.edit_search);
        mSearchView = container.findViewById(R.id.tv_search);
        // May be null when the container lacks this view; setEvent checks for that.
        mBackView = container.findViewById(R.id.iv_finsh);
    }

    /** 输入的文字, 去掉首尾空白 */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    public void setEditHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void setEvent(final View.OnClickListener listener) {
        mSearchView.setOnClickListener(listener);
        if (mBackView != null) {
            mBackView.setOnClickListener(listener);
        }
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves other actions, such as
                // done or next, to the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                    listener.onClick(mSearchView);
                    return true;
                }
                return false;
            }
        });
    }

    public void showSoftKeyboard(Context context) {
        // Focus comes first, since the input method is shown for the focused view.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
