/*
 * Defines the presenter and view pair for a screen that combines recommended classes, related
 * users and class audit notices. The view is told about audit pushes and recommendation results,
 * and it reads related users synchronously.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;

import java.util.List;

public interface MyAboutUserContract {
    interface Presenter extends BasePresenter {
        boolean getAuditPush();
        void reqRecommendClass(int role);
        List<MyAboutUser> getMyAboutUser();
        void reqMyAboutUser();
    }

    interface View extends BaseView<MyAboutUserContract.Presenter>{
        void handleRecommendClassList(List<RecommendClassEntity> recommendClassEntities);
        void handleReqMyAboutUser();
        void handleAuditUserEntityINotifyCallBack();
    }
}
