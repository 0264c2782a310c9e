/*
 * Pairs the teacher-content presenter and view: the presenter requests article pages by timestamp
 * and looks up org details, and the view receives successful article-list replies to display.
 */
package com.dravivan.org.homepage;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

public interface TeacherContentContract {

    interface Presenter extends BasePresenter {
        void reqTeacherData(long timeStampIn);
        OrgEntity getOrgDetailAutoReq(String orgId);
    }

    interface View extends BaseView<Presenter> {
        void handleTeacherContentCallback(ContentArticalListCallback callback);
    }

}
