package com.dravivan.circle.circlenew.mvp.circleforward;

import com.dravivan.circle.circlenew.mvp.BasePresenter;
import com.dravivan.circle.circlenew.mvp.BaseView;

public interface CircleForwardContract {
    /**
     * Every argument is passed on to the circle service unchanged.
     */
    interface Presenter extends BasePresenter {
        /**
         * 请求转发
         * @param msg 请求
         * @param title 标题
         * @param imgUrl 图片
         * @param link 链接
         * @param articleId 文章Id
         */
        void reqForwardShare(String msg,String title, String imgUrl, String link, String articleId);
    }

    interface View extends BaseView {
        /**
         * Called when the forward request returns, after the loading indicator has been hidden.
         */
        void circleForward();
    }
}
