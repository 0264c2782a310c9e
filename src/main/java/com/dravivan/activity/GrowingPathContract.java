/*
 * Declares the view/presenter pair for the growing-path screen. The view receives album pages,
 * class-info change notices and a signal that user names changed. The presenter exposes album
 * loading, name and student lookups, and edits.
 */
package com.dravivan.activity;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingPathCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * GrowingPathActivity表现层接口
 */

public interface GrowingPathContract {

    interface View extends BaseView<Presenter> {

        void handleGrowingAlbumList(GrowingPathCallback growingPathCallback);

        void handleClassInfoChange(ClassInfoChangeNotify classInfoChangeNotify);

        void handleClassUserNameChange();

    }

    interface Presenter extends BasePresenter {

        void getGrowingAlbumList(int classId, int type, long timestamp);

        /**
         * Returns a name synchronously; the implementation in this package may return an empty
         * value and fetch the name in the background.
         */
        String reqGetClassUserName(int classId, int userId);

        List<StudentEntity> queryInClassStudentAll(int classId);

        String getUserNick(int userId);

        void updateGrowingPathInfo(int classID, int growingID, String content, String remark, List<FileParam> files);

        void reqModifyOtherInfo(int classId, int userId, String fieldName, String fieldValue);

        UserEntity queryUserDetailAutoReq(int selfId);

    }

}
