/*
 * Pairs the circle list screen with its presenter. The presenter side covers loading pages,
 * praising, fetching detail, downloading files and looking up users. The view side receives page
 * results, post changes and name updates pushed back by the presenter.
 */
package com.dravivan.activity;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleListCallback;

public interface ClassCircleListContract {
    interface Presenter extends BasePresenter {
        void clickParise(int classId,String id);
        void reqCircleContent(int classId,String id);
        void deleteCircle(String id);
        /**
         * Loads the newest page; the result comes back through View.handleClassCircleListCallback.
         */
        void loadShareListUpTime(int classId);
        /**
         * Loads the page following the given timestamp; the list screen passes its last item's
         * timestamp, or 0 when it holds none.
         */
        void loadShareListDownTime(int classId,long timestamp);
        String getUserNick(int userId);
        void clickHeadView(int userId);
        void downloadCircleFileTcp(String fileId, String pathSave,int type, boolean isOriginal);
        void reportCircle(String id);
        int getSelfId();
        /**
         * May return an empty name while the lookup is under way; handleClassUserNameChange
         * signals that it has arrived.
         */
        String reqGetClassUserName(int classId,int userId);
        boolean isInThisClass(int classId);
    }

    interface View extends BaseView<Presenter>{
        void handleClassCircleListCallback(ClassCircleListCallback data);
        void handleClassCircleChange(ClassCircleChangeNotify data);
        void handleClassUserNameChange();
    }
}
