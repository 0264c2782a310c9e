/*
 * Defines the view and presenter pair for editing a class: the presenter sends update and fetch
 * requests, and the view receives the fetched entity or an update confirmation.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;

public interface UpdateClassContract {

    interface View extends BaseView<Presenter> {
        void handleClassEntity(ClassEntity entity);
        void handleUpdateClass();
    }

    interface Presenter extends BasePresenter {
        void updateClass(int id, int type, String content);
        void reqGetClassEntity(int id);
        boolean isUpdate(int classId);
    }
}
