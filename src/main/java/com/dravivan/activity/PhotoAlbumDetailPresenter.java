/*
 * Connects the album detail screen to the class service from YueyunClient. It forwards upload and
 * picture-list requests, each with its own callback, and passes the results back to the view. The
 * constructor wires itself into the view through setPresenter and subscribes to album-change
 * notifications. recycle undoes both and drops the view reference. Every callback returns early
 * once the view is null, so results that arrive after recycle are ignored.
 */
package com.dravivan.activity;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;

import java.util.List;

/**
 * 相册详情页面P
 */

public class PhotoAlbumDetailPresenter implements PhotoAlbumDetailContract.Presenter {

    private PhotoAlbumDetailContract.View view;

    /**
     * Must receive a non-null view, since setPresenter is called on it right away; the view's
     * presenter field is set before this constructor returns.
     */
    PhotoAlbumDetailPresenter(PhotoAlbumDetailContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getClassSercice().registClassAlbumChangeNotify(albumChangeNotify);
    }

    @Override
    public void reqPubAlbumPics(int classId, String clbumId, String albumName, List<String> files) {
        YueyunClient.getClassSercice().reqPubAlbumPics(classId, clbumId, albumName, files, callback);
    }

    @Override
    public void reqGetAlbumPics(int classId, String albumId, long pubDate) {
        YueyunClient.getClassSercice().getAlbumPics(classId, albumId, pubDate, picListCallback);
    }

    @Override
    public void recycle() {
        unRegistNotify();
        view.setPresenter(null);
        view = null;
    }

    private void unRegistNotify() {
        YueyunClient.getClassSercice().unRegistClassAlbumChangeNotify(albumChangeNotify);
    }

    @Override
    public boolean isInThisClass(int classId) {
        return YueyunClient.getClassSercice().isClassExist(classId);
    }


    /**
     * Handles upload results. handlePubAlbumPics runs on success and on failure alike, so the view
     * clears its pending upload list either way; an error only adds a toast first.
     */
    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) return;
            int errorCode = data.getErrorCode();
            view.dismissProgress();
            if (errorCode != 0) {
                view.showError(errorCode);
            }
            view.handlePubAlbumPics();
        }
    };

    /**
     * Handles picture-list results. On failure the refresh indicator is stopped here, because
     * handleAlbumPicListCallback, which normally stops it, is skipped.
     */
    private INotifyCallBack<AlbumPicListCallback> picListCallback = new INotifyCallBack<AlbumPicListCallback>() {
        @Override
        public void notifyCallBack(AlbumPicListCallback data) {
            if (view == null) return;
            int errorCode = data.getErrorCode();
            if (errorCode != 0) {
                view.completeRefresh();
                view.showError(errorCode);
                return;
            }
            view.handleAlbumPicListCallback(data);
        }
    };

    /**
     * Passes every album change on without filtering; the view decides whether it concerns the
     * shown album.
     */
    private INotifyCallBack<ClassAlbumChangeNotify> albumChangeNotify = new INotifyCallBack<ClassAlbumChangeNotify>() {
        @Override
        public void notifyCallBack(ClassAlbumChangeNotify data) {
            if (view == null) return;
            view.handleAlbumChange(data);
        }
    };


}
