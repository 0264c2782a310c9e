/*
 * Defines the album-list presenter and view pair. The view requests album pages by timestamp or in
 * the other direction and asks whether a user is a teacher, and the presenter sends back list
 * results and album-change notifications.
 */
package com.dravivan.activity;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumListCallback;

public interface PhotoAlbumListContract {

    interface Presenter extends BasePresenter {

        void getClassAlbumListDown(int classId, long pubDate);


        void getClassAlbumListUp(int classId);

        boolean isTeacher(int classId, int uid);
    }

    interface View extends BaseView<Presenter> {
        void handleAlbumListCallback(ClassAlbumListCallback data);

        void handleAlbumChange(ClassAlbumChangeNotify data);
    }

}
