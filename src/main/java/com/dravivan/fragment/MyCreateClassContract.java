/*
 * Pairs the created-class presenter and view. The presenter returns the user's classes
 * synchronously as a list, and the view receives class-member change events forwarded by the
 * presenter.
 */
package com.dravivan.fragment;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;

import java.util.List;

public interface MyCreateClassContract {

    interface Presenter extends BasePresenter {

        /**
         * 我创建班级
         */
        List<ClassEntity> queryMyClass();


    }

    interface View extends BaseView<Presenter> {


        /**
         * 班级成员变化
         */
        void handleClassUserInfoChange(ClassUserInfoChange classUserInfoChange);


    }

}
