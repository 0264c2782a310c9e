/*
 * Presenter for a class's album list. It forwards both list requests to the class service with one
 * shared callback and relays the results to the view. It listens for album changes from
 * construction until recycle, and both callbacks return early once recycle has cleared the view.
 */
package com.dravivan.activity;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumListCallback;

public class PhotoAlbumListPresenter implements PhotoAlbumListContract.Presenter {

    private PhotoAlbumListContract.View view;

    public PhotoAlbumListPresenter(PhotoAlbumListContract.View view) {
        this.view = view;
        this.view.setPresenter(this);

        registNotify();
    }

    private void registNotify() {
        YueyunClient.getClassSercice().registClassAlbumChangeNotify(albumChangeNotify);
    }

    @Override
    public void getClassAlbumListDown(int classId, long lastAlbumTimestamp) {
        // lastAlbumTimestamp goes to the service as the position to continue from.
        YueyunClient.getClassSercice().getClassAlbumListDown(classId, lastAlbumTimestamp, callBack);
    }


    @Override
    public void getClassAlbumListUp(int classId) {
        YueyunClient.getClassSercice().getClassAlbumListUp(classId, callBack);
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


    /**
     * The service returns -1 when it has no record of this user in the class. In that case a fetch
     * with no callback is started and false is returned for now. Only 2 counts as a teacher, so
     * any other value, including 0 or 1, gives false.
     */
    @Override
    public boolean isTeacher(int classId, int uid) {
        int isTeacher = YueyunClient.getClassSercice().queryOneUserIsTeacher(classId, uid);
        if (isTeacher == -1) {
            YueyunClient.getClassSercice().reqGetClassUser(classId, uid, null);
            return false;
        }
        return isTeacher == 2;
    }


    /**
     * On error the progress is dismissed and the refresh is completed before the error is shown.
     * On success handleAlbumListCallback receives the data and handles the refresh itself.
     */
    private INotifyCallBack<ClassAlbumListCallback> callBack = new INotifyCallBack<ClassAlbumListCallback>() {
        @Override
        public void notifyCallBack(ClassAlbumListCallback data) {
            if (view == null) {
                return;
            }
            int errorCode = data.getErrorCode();
            view.dismissProgress();
            if (errorCode != 0) {
                view.completeRefresh();
                view.showError(errorCode);
                return;
            }
            view.handleAlbumListCallback(data);
        }
    };

    private INotifyCallBack<ClassAlbumChangeNotify> albumChangeNotify = new INotifyCallBack<ClassAlbumChangeNotify>() {
        @Override
        public void notifyCallBack(ClassAlbumChangeNotify data) {
            if (view == null) return;
            // The progress is dismissed before the change is forwarded, so a wait started for an
            // album action ends when its change arrives.
            view.dismissProgress();
            view.handleAlbumChange(data);
        }
    };


}
