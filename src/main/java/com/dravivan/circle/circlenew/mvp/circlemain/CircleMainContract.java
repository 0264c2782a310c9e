/*
 * Declares the calls between the circle feed screen and its presenter: the presenter issues loads,
 * praise, deletion, reporting and lookups, and the view receives list replies, change notices and
 * completion signals. CircleMainActivity implements the view side and handles
 * handleCircleListCallback on a pool thread before posting UI work back to the main thread.
 */
package com.dravivan.circle.circlenew.mvp.circlemain;

import com.dravivan.circle.circlenew.mvp.BasePresenter;
import com.dravivan.circle.circlenew.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;

public interface CircleMainContract {
    interface Presenter extends BasePresenter {
        /**
         * 点赞
         *
         * @param mPoi
         */
        void clickParise(String mPoi);

        /**
         * 取消点赞
         * @param poi
         */
        @Deprecated
        void clickUnParise(String poi);

        /**
         * 点击Head
         *
         * @param userId
         */
        void clickHeadView(int userId);

        void loadShareListUpTime();//向上查询

        /**
         * The activity passes the publish time of the last loaded item, or 0 when the feed is
         * empty.
         */
        void loadShareListDownTime(long baseTime);//向下查询

        /**
         * 删除动态
         *
         * @param poi
         */
        void deleteCircle(String poi);

        void reqCircleContent(String poi);

        /**
         * 举报动态
         *
         * @param poi
         */
        void reportCircle(String poi);

        /**
         * Used by the activity to open the current user's own share list from the head view.
         */
        int getSelfId();

        String getUserNick(int id);

        /**
         * The view declares the same signature; its implementation treats type 0 as opening the
         * publisher and any other value as opening the detail screen.
         */
        void clickComment(String circleId,int type);

        void downloadFileTcp(String storeAddr, int fileLen, boolean isAttr);

    }

    interface View extends BaseView {
        /**
         * 刷新数据
         */
        void handleCircleListCallback(CircleListCallback circleListCallback);

        /**
         * 数据有更改
         *
         * @param data
         */
        void handleDataChange(CircleChangeNotify data);

        /**
         * 刷新完成
         */
        void refreshComplete();

        /**
         * 删除动态
         */
        void handleDelCircle();

        /**
         * 处理举报动态
         */
        void handleCircleReport();

        /**
         * 点击头像
         *
         * @param userId
         */
        void clickHeadView(int userId);


        /**
         * 动态更改
         *
         * @param circleUpdateNotify
         */
        void handleMyCircleUpdate(MyCircleUpdateNotify circleUpdateNotify);

        /**
         * 点击评论
         *
         * @param type
         */
        void clickComment(String circleId,int type);


    }

}
