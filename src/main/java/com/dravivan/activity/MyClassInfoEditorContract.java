/*
 * Declares the view/presenter pair for editing the user's own class name. The presenter reads
 * student, class and name data and sends the rename, and the view is told when the rename
 * succeeds.
 */
package com.dravivan.activity;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;

public interface MyClassInfoEditorContract {

    interface Presenter extends BasePresenter{

        StudentEntity getStudentEntity(int userId);

        ClassEntity getClassDetialEntity(int classId);

        void updateMyClassName(int userId, String name, int classId);

        ClassEntity getClassEntity(int classId);

        String getMyClassName(int classId);
    }

    interface View extends BaseView<Presenter>{

        void handleUpdateMyClassName();

    }

}
