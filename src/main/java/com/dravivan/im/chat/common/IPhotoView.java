/*
 * Two calls that bracket the preparation of picked photos: showProgress before it, dismissProgress
 * after it.
 */
package com.dravivan.im.chat.common;

import com.dravivan.commonlibs.baseui.mvp.IMvpBaseView;

/**
 * View side of PhotoPresenter: the progress shown while picked photos are prepared.
 */
public interface IPhotoView extends IMvpBaseView {

    void showProgress();

    void dismissProgress();
}
