/*
 * A publish form for class files that only hides the audio and video pickers. Its content check
 * always returns false, it matches no service, and its send hook and UI callback do nothing.
 */
package com.dravivan.fragment;

import android.view.View;

import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;

public class PublishClassFileFragment extends PublishBaseFragmentCache {

    @Override
    protected void setViewVisiable() {
        mChooseAudio.setVisibility(View.GONE);
        mChooseVedio.setVisibility(View.GONE);
    }

    @Override
    protected void callBackInUiImpl(Object uiData, int functionId, int result, int serviceId) {

    }

    @Override
    public void doSend() {

    }

    @Override
    protected boolean isContentValidate() {
        return false;
    }

    @Override
    public boolean isCurrentService(int serviceId) {
        return false;
    }
}
