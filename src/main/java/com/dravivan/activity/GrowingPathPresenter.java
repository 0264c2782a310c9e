/*
 * Connects the growing-path view to the class and friend services. The constructor links view and
 * presenter both ways and registers for class-info changes; recycle undoes both and drops the
 * view. Requests report back through three callbacks, and each one ignores results that arrive
 * after recycle. Name, student and user-detail lookups return synchronously.
 */
package com.dravivan.activity;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingPathCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public class GrowingPathPresenter implements GrowingPathContract.Presenter {

    private GrowingPathContract.View view;
    /**
     * Registered in the constructor and unregistered in recycle.
     */
    private INotifyCallBack<ClassInfoChangeNotify> infoChangeNotify = new INotifyCallBack<ClassInfoChangeNotify>() {
        @Override
        public void notifyCallBack(ClassInfoChangeNotify uiData) {
            if (view == null) {
                return;
            }
            view.handleClassInfoChange(uiData);
        }
    };

    /**
     * Shared by four requests: the class-user fetch, the growing-path update, the other-info
     * change and the user-detail fetch. Each reply hides progress and shows a nonzero code, and
     * every reply, even a failed one, ends in the same name-changed signal.
     */
    private INotifyCallBack<UIData> userNameCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (view == null) {
                return;
            }
            view.dismissProgress();
            int code = uiData.getErrorCode();
            if (code != 0) {
                view.showError(code);
            }
            view.handleClassUserNameChange();
        }
    };


    /**
     * The album list reaches the view even when the error code is nonzero, so the view gets failed
     * results too.
     */
    private INotifyCallBack<GrowingPathCallback> callBack = new INotifyCallBack<GrowingPathCallback>() {
        @Override
        public void notifyCallBack(GrowingPathCallback growingPathCallback) {
            if (view == null) {
                return;
            }
            view.dismissProgress();
            int code = growingPathCallback.getErrorCode();
            if (code != 0) {
                view.showError(code);
            }
            view.handleGrowingAlbumList(growingPathCallback);
        }
    };

    public GrowingPathPresenter(GrowingPathContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        registNotify();
    }

    private void registNotify(){
        YueyunClient.getClassSercice().registClassInfoChangeNotify(infoChangeNotify);
    }

    @Override
    public void recycle() {
        // Unregisters before detaching the view. Recycle expects to run once per presenter, since
        // a second call would read the now-null view.
        unRegistNotify();
        this.view.setPresenter(null);
        view = null;
    }

    private void unRegistNotify(){
        YueyunClient.getClassSercice().unRegistClassInfoChangeNotify(infoChangeNotify);
    }

    @Override
    public void getGrowingAlbumList(int classId, int type, long timestamp) {
        YueyunClient.getClassSercice().getGrowingAlbumList(classId, type, timestamp, callBack);
    }

    @Override
    public String reqGetClassUserName(int classId, int userId) {
        // For a known class the name comes from local storage. An empty result also starts a
        // server request and returns the empty value now, with the reply arriving later through
        // userNameCallback. Any other class id falls back to the friend nickname.
        if(YueyunClient.getClassSercice().isClassExist(classId)){
            String name = YueyunClient.getClassSercice().reqGetClassUserNameFromDB(classId, userId);
            if(TextUtils.isEmpty(name)){
                YueyunClient.getClassSercice().reqGetClassUser(classId, userId, userNameCallback);
            }
            return name;
        }else {
            return getUserNick(userId);
        }
    }

    @Override
    public String getUserNick(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public List<StudentEntity> queryInClassStudentAll(int classId) {
        return YueyunClient.getClassSercice().queryInClassStudentAll(classId);
    }

    @Override
    public void updateGrowingPathInfo(int classID, int growingID, String content, String remark, List<FileParam> files) {
        YueyunClient.getClassSercice().updateGrowingPathInfo(classID, growingID, content, remark, files, userNameCallback);
    }

    @Override
    public void reqModifyOtherInfo(int classId, int userId, String fieldName, String fieldValue) {
        YueyunClient.getFriendService().reqModifyOtherInfo(classId, userId, fieldName, fieldValue, userNameCallback);
    }

    @Override
    public UserEntity queryUserDetailAutoReq(int selfId) {
        // Passes userNameCallback, so any reply the service sends ends in the view's name-changed
        // handler.
        return YueyunClient.getFriendService().queryUserDetailAutoReq(selfId, userNameCallback);
    }
}
