/*
 * Declares the contract between a screen that receives the id of a newly created class album and a
 * presenter that requests creating that album.
 */
package com.dravivan.activity;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;

public interface PublishPhotoAlbumContract {

    interface View extends BaseView<Presenter> {

        void handleCreateClass(String albumId);
    }

    interface Presenter extends BasePresenter {

        void reqCreateClassAlbum(int classID,String ablumName);
    }
}
