package com.dravivan;

/**
 * View  层
 * @param <T> presenter 控制器
 */
public interface BaseView<T extends BasePresenter> {

    /**
     * 设置表示器
     * @param presenter presenter
     */
    void setPresenter(T presenter);

    /**
     * 显示提示
     * @param msg msg
     */
    void showTip(String msg);

    /**
     * 显示遮罩进度条
     * @param msg msg
     */
    void showProgress(String msg);
    /**
     * 隐藏遮罩进度条
     */
    void dismissProgress();

    /**
     * 刷新错误
     *
     * @param errorCode 错误码
     */
    void showError(int errorCode);

    /**
     * 刷新完成
     *
     */
    void completeRefresh();
}
