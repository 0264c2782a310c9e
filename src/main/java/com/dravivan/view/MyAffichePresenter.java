package com.dravivan.view;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAfficheListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;

/**
 * Drives the class announcement screen over the SDK class and friend services, using five
 * callbacks with separate jobs. Announcement pages come back through callback, and read reports go
 * through callbacks, which only surfaces errors. Class-user lookups use getClassUserCallback,
 * which asks the view to refresh names. Info-change and file-download listeners are registered in
 * the constructor and removed in recycle. Role and name lookups fall back to an asynchronous fetch
 * when the cache has no answer, so callers get a provisional result first.
 */
public class MyAffichePresenter implements MyAfficheContract.Presenter {

    private MyAfficheContract.View view;
    /**
     * On success the whole ClassAfficheListCallback goes to the view, which reads the page from
     * it; on error the code is shown instead.
     */
    private INotifyCallBack<ClassAfficheListCallback> callback = new INotifyCallBack<ClassAfficheListCallback>() {
        @Override
        public void notifyCallBack(ClassAfficheListCallback callback) {
            if(null == view) {
                return;
            }
            int errorCode = callback.getErrorCode();
            view.dismissProgress();

            if(errorCode != 0) {
                view.showError(errorCode);
                return;
            }
            view.handleGetAfficheListUp(callback);
        }
    };
    private INotifyCallBack<ClassInfoChangeNotify> infoChangeNotify = new INotifyCallBack<ClassInfoChangeNotify>() {
        @Override
        public void notifyCallBack(ClassInfoChangeNotify classInfoChangeNotify) {
            if(null == view) {
                return;
            }
            view.handleClassInfoChange(classInfoChangeNotify);
        }
    };
    /**
     * Read reports need nothing on screen, so a successful reply does nothing and only errors are
     * shown.
     */
    private INotifyCallBack<UIData> callbacks = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if(null == view) {
                return;
            }
            int errorCode = uiData.getErrorCode();

            if(errorCode != 0) {
                view.showError(errorCode);
                return;
            }
        }
    };

    /**
     * Dismisses progress before handing over the downloaded path.
     */
    private INotifyCallBack fileDownloadCallback = new INotifyCallBack<String>() {
        @Override
        public void notifyCallBack(String filePath) {
            if(null == view) {
                return;
            }
            view.dismissProgress();
            view.handleFileDownload(filePath);

        }
    };

    /**
     * Shared by reqGetClassUser and reqGetAfficheContent. An error is shown, but handling
     * continues, so a reply with the class-user function id triggers handleClassUserNameChange
     * even when its error code is non-zero.
     */
    private INotifyCallBack<UIData> getClassUserCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if(null == view) {
                return;
            }
            int errorCode = uiData.getErrorCode();

            if(errorCode != 0) {
                view.showError(errorCode);
            }
            if(uiData.getFuncId() == ClassDefine.FUNC_ID_CMD_XH_CLS_USER1){
                view.handleClassUserNameChange();
            }
        }
    };

    public MyAffichePresenter(MyAfficheContract.View view) {
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }

    @Override
    public void recycle() {
        unRegistNotify();
        view = null;
    }

    /**
     * Both listeners stay active until recycle calls unRegistNotify.
     */
    private void registNotify(){
        YueyunClient.getClassSercice().registClassInfoChangeNotify(infoChangeNotify);
        YueyunClient.getClassSercice().registFileDownloadNotify(fileDownloadCallback);
    }

    private void unRegistNotify(){
        YueyunClient.getClassSercice().unRegistFileDownloadNotify(fileDownloadCallback);
        YueyunClient.getClassSercice().unRegistClassInfoChangeNotify(infoChangeNotify);
    }

    @Override
    public void reqGetAfficheListUp(int classId, long starId, int count) {
        YueyunClient.getClassSercice().reqGetAfficheListUp(classId, starId, count, callback);
    }

    @Override
    public String getUserNick(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public void reqInfoReadReport(int classId, String infoId, ClassInfoType type) {
        // The service takes the info id and type before the class id, a different order from this
        // method.
        YueyunClient.getClassSercice().reqContentIsRead(infoId,type,classId,callbacks);
    }

    @Override
    public void downloadFileTcp(String url, String webUrl, String navId, int itemId, boolean overWrite, ClassInfoType type) {
        YueyunClient.getClassSercice().downloadFileTcp(url,webUrl,navId,itemId,overWrite,type);
    }

    @Override
    public boolean isTeacher(int classId, int userId) {
        int role = YueyunClient.getClassSercice().queryOneUserIsTeacher(classId,userId);
        // When the service returns -1, the class user is requested asynchronously and false is
        // returned for now. If the reply carries the class-user function id, it later triggers
        // handleClassUserNameChange so the caller can check again.
        if(role == -1){
            //获取班级用户
            YueyunClient.getClassSercice().reqGetClassUser(classId,userId,getClassUserCallback);
            return false;
        }
        // Only role 2 counts as teacher; for example, a role of 1 returns false.
        return (role == 2) ? true : false;
    }

    @Override
    public void reqafficheContent(int classId, String afficheId) {
        // Content replies go through getClassUserCallback, so they reach the view only as a name
        // refresh, and only when their function id matches the class-user id.
        YueyunClient.getClassSercice().reqGetAfficheContent(classId,afficheId,getClassUserCallback);
    }

    @Override
    public String reqGetClassUserName(int classId, int userId) {
        String userName = YueyunClient.getClassSercice().reqGetClassUserName(classId, userId);
        //班级用户信息中 没有该用户
        if(TextUtils.isEmpty(userName)){
            YueyunClient.getClassSercice().reqGetClassUser(classId,userId,getClassUserCallback);
        }
        // Returned even when null or empty, so callers must allow for a blank name until the
        // background fetch prompts a refresh.
        return userName;
    }

    @Override
    public void downLoadFile(String url, int fileID, boolean overWrite, String savePath) {
        // Completion is delivered through the registered fileDownloadCallback, not through a
        // callback on this call.
        YueyunClient.getClassSercice().downloadFileTcp(url,fileID,overWrite,savePath);
    }

    @Override
    public boolean isTeacher(int classId) {
        // A class missing from the cache counts as not teacher, and only a class role of 2 returns
        // true.
        ClassEntity classEntity= YueyunClient.getClassSercice().queryClass(classId);
        return (classEntity != null && classEntity.getClassRole()== 2) ? true : false;
    }

    @Override
    public boolean isInThisClass(int classId) {
        return YueyunClient.getClassSercice().isClassExist(classId);
    }

}
