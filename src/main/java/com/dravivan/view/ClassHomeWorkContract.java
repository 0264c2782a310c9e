/*
 * Pairs the homework list presenter with its view. The list answer arrives whole as a
 * ClassHomeWorkListCallback, while class info changes and user names arrive through the other two
 * handlers.
 */
package com.dravivan.view;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHomeWorkListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;

/**
 * Contract for the homework list of a class: paging, read reports and publisher names.
 */
public interface ClassHomeWorkContract {

    interface Presenter extends BasePresenter {
        /** Loads the homework older than the timestamp; 0 asks for the newest page. */
        void reqGetHomeWorkList(int classId, long timestamp);

        /** Whether this user is a teacher of the class (may publish homework). */
        boolean isTeacher(int classId);

        /**
         * Asks the class service whether the class exists; no request is sent.
         */
        boolean isInThisClass(int classId);

        /** May return empty while the name is fetched; handleClassUserNameChange follows. */
        String reqGetClassUserName(int classId, int userId);

        /** Tells the server that the homework was read. */
        void reqInfoReadReport(int classId, String infoId, ClassInfoType type);
    }

    /**
     * handleClassInfoChange can come at any time while the presenter is registered, not only after
     * a request.
     */
    interface View extends BaseView<Presenter> {
        void handlereqGetHomeWorkList(ClassHomeWorkListCallback callback);

        void handleClassInfoChange(ClassInfoChangeNotify notify);

        void handleClassUserNameChange();
    }
}
