package com.dravivan;

/**
 * 班级模块契约类
 */

public interface ClassModuleContract {

    interface View extends BaseView<ClassModuleContract.Presenter>{

        /**
         * Called when a class user's name has changed, so the view can read names again through
         * the presenter.
         */
        void handleClassUserNameChange();

    }

    /**
     * 动作实现
     */
    interface Presenter extends BasePresenter{

        /**
         * 请求 获取班级用户姓名
         * @param classId 班级id
         * @param userId 用户id
         * @return String 用户名称
         */
        String reqGetClassUserName(int classId, int userId);

    }
}
