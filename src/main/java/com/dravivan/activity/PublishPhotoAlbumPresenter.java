/*
 * Asks the class service to create an album for a class, shows progress on the view, and sends the
 * asynchronous result back through one shared callback. The constructor registers itself with the
 * view. recycle unregisters and drops the view, so later callbacks do nothing.
 */
package com.dravivan.activity;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;

public class PublishPhotoAlbumPresenter implements PublishPhotoAlbumContract.Presenter {

    private PublishPhotoAlbumContract.View view;

    PublishPhotoAlbumPresenter(PublishPhotoAlbumContract.View view){
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view.setPresenter(null);
        view = null;
    }

    @Override
    public void reqCreateClassAlbum(int classID,String ablumName) {
        view.showProgress("正在创建...");
        YueyunClient.getClassSercice().reqCreateClassAlbum(classID,ablumName,callback);
    }



    private INotifyCallBack callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData object) {

            // A result that arrives after recycle finds no view and is dropped.
            if (view == null) {
                return;
            }

            int funcId = object.getFuncId();
            int error = object.getErrorCode();
            // Progress is dismissed before the error check, so it closes on failure as well as on
            // success.
            view.dismissProgress();
            if (error != 0) {
                view.showError(error);
                return;
            }
            // function id of the create-class-album response
            if (funcId == ClassDefine.FUNC_ID_CMD_XH_RELE_PHO) {
                // On success the payload is cast to a String and passed on as the new album id.
                view.handleCreateClass((String) object.getData());
            }
        }
    };


}
