/*
 * Base row holder that inflates its layout once, using the YueyunClient application context, and
 * tags the root view with itself so an adapter can recover it. setHolderData stores the item, then
 * calls refreshView to draw it.
 */
package com.dravivan.commonlibs.baseui.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public abstract class BaseHolder<D> {
    private View mRootView;
    private D mData;

    public BaseHolder() {
        mRootView = initView(LayoutInflater.from(YueyunClient.getAppContext()));
        // 打标记
        mRootView.setTag(this);
    }

    public abstract View initView(LayoutInflater inflater);

    public View getRootView() {
        return mRootView;
    }

    // api
    public void setHolderData(D data) {
        mData = data;
        refreshView(data);
    }

    public D getData() {
        return mData;
    }

    public abstract void refreshView(D data);
}
