/*
 * Pairs the personal share list screen with its presenter: the presenter issues list loads and
 * nickname lookups, and the view receives list results, per-user circle updates and circle change
 * notifications.
 */
package com.dravivan.circle.circlenew.mvp.circlepersonal;

import com.dravivan.circle.circlenew.mvp.BasePresenter;
import com.dravivan.circle.circlenew.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.UserCircleUpdateNotify;

interface ShareListContract {
    interface View extends BaseView {
        void handleCircleListCallback(CircleListCallback data);

        void handleUserCircleUpdate(UserCircleUpdateNotify data);
        void handleCircleChange(CircleChangeNotify data);
    }

    interface Presenter extends BasePresenter{
        void loadUserShareListUp(int userId);
        /**
         * lastTimeStamp is the cursor for loading beyond what is already shown.
         */
        void loadUserShareListDown(int userId, long lastTimeStamp);
        String getUserNick(int userId);  //获取用户显示名称
    }
}
