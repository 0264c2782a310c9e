/*
 * Pairs a view and a presenter for a feed of content articles: the presenter issues list requests
 * and lookups, and the view receives the resulting list callbacks and org change notices.
 */
package com.dravivan.org.homepage;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;

/**
 * 内容文章 MVP
 */

public interface ContentArticleContract {

    /**
     * The presenter calls these with service results, including results that carry a non-zero
     * error code.
     */
    interface View extends BaseView<Presenter> {

        void handleOrgArticalListCallback(ContentArticalListCallback callback);

        void handleContentNextCallback(ContentArticalListCallback callback);

        void handleOrgChange(OrgChangeNotify orgChangeNotify);
    }


    /**
     * Implemented by ContentArticlePresenter, which forwards each request to the client services.
     */
    interface Presenter extends BasePresenter {

        //内容列表
        void loadContentArticalDown(int seqId, long timeStamp, int count, boolean isHot);

        //首页推荐文章
        void getContentNext(int count);

        //插入浏览历史
        void insertBrowHistory(ContentArtical artical);

        //获取内容发布者名称
        String getOrgName(String id);
    }
}
