/*
 * Pairs the detail screen's presenter, which loads comment pages, praises posts, deletes comments
 * and reads a post by id, with the view callbacks through which it answers.
 */
package com.dravivan.circle.circlenew.mvp.circledetail;

import com.dravivan.circle.circlenew.mvp.BasePresenter;
import com.dravivan.circle.circlenew.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

/**
 * Class description：朋友圈详情
 */
interface CircleDetailContract {
    interface Presenter extends BasePresenter {

        void loadShareCommentListUp(String shareId);

        /**
         * lastTimestamp marks where the next page starts; the activity passes the timestamp of the
         * last comment it holds, or 0 when it holds none.
         */
        void loadShareCommentListDown(String shareId, long lastTimestamp);

        void reqPraise(String shareId);

        @Deprecated
        void reqCancelPraise(String shareId);

        void reqDelComment(String shareId, String commentId);

        /**
         * Returns its result directly rather than by callback; the activity uses that result to
         * build its header before the other views exist.
         */
        CircleEntity queryShareByIdDB(String shareId);
    }

    interface View extends BaseView {

        void handleCommentList(CommentListCallback commentListCallback);

        void refreshCompleted();

        void handleCommentChange(CommentChangeNotify commentChangeNotify);

        void handleUserChange(UserChangedNotify userChangedNotify);

        void handleUserHeadNick(UserEntity userEntity);
    }
}
