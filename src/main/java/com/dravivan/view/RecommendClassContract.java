/*
 * Defines the presenter and view pair for the recommended class screen. The view asks for
 * recommendations by role and receives the list through its single handler, while related users
 * are read synchronously.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;

import java.util.List;

public interface RecommendClassContract {

    interface Presenter extends BasePresenter{
        void reqClassList();
        void reqRecommendClass(int role);
        List<MyAboutUser> getMyAboutUser();
    }

    interface View extends BaseView<RecommendClassContract.Presenter>{
        void handleRecommendClassList(List<RecommendClassEntity> recommendClassEntities);
    }
}
