/*
 * Pairs the view and presenter interfaces for the home-page article lists: the presenter issues
 * product or featured-alumni requests by timestamp and refresh flag, and each result comes back
 * through the matching view callback.
 */
package com.dravivan.org.homepage;

import android.util.Pair;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;

import java.util.List;

public class CustomModuleContract {
    interface View extends BaseView<Presenter> {
        void handleProductDataCallback(ContentArticalListCallback callback);
        void handleFeaturedAlumniDataCallback(ContentArticalListCallback callback);
    }

    interface Presenter extends BasePresenter {
        /**
         * time is 0 for a refresh and the last received article's publish time for the next page.
         */
        void getProductData(long time,boolean refresh);
        void getFeaturedAlumniData(long time,boolean refresh);
        boolean getCustomModuleReq();
        boolean getFeaturedAlumniReq();
        void queryMySchoolInfo(List<SchoolEntity> list);//查询学校机构管理
        Pair<Integer, String> paresClassInfoFlowString(String path);
    }
}
