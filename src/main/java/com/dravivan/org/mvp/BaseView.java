/*
 * Callbacks a presenter uses to drive a screen: refresh end, progress dialog, error and tip
 * messages, and receiving its presenter.
 */
package com.dravivan.org.mvp;

public interface BaseView<T extends BasePresenter> {
    /**下拉刷新完成*/
    void completeRefresh();

    /**显示进度框*/
    void showProgress(String tip);

    /**隐藏进度框*/
    void dismissProgress();

    /**出错提示*/
    void showError(int errorCode);

    /**一般提示*/
    void showTip(String message);

    /**设置presenter*/
    void setPresenter(T presenter);
}
