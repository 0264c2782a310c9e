package com.dravivan;

/**
 * Presenter 控制器
 */
public interface BasePresenter {

    /**
     * 回收
     */
    void recycle();

}
