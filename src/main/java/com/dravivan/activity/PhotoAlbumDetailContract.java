/*
 * Declares the view/presenter pair for an album's detail screen. The presenter loads album
 * pictures from a timestamp, publishes new pictures from a list of file paths and checks class
 * membership. The view receives the picture list, a publish-done signal and album change notices.
 */
package com.dravivan.activity;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;

import java.util.List;

/**
 * PhotoAlbumDetailActivity表现层接口
 */

public interface PhotoAlbumDetailContract {

    interface View extends BaseView<Presenter>{

        void handleAlbumPicListCallback(AlbumPicListCallback callback);

        void handlePubAlbumPics();

        void handleAlbumChange(ClassAlbumChangeNotify notify);
    }

    interface Presenter extends BasePresenter{

        void reqGetAlbumPics(int classId, String albumId, long timestamp);

        void reqPubAlbumPics(int classId, String albumId, String content, List<String> filePaths);

        boolean isInThisClass(int selfId);
    }

}
