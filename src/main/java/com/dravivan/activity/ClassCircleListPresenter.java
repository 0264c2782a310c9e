/*
 * Connects the circle list view to the class service of YueyunClient. The constructor hands itself
 * to the view and registers for post change notifications; recycle unregisters them and drops the
 * view. After recycle, every callback returns early because view is null. Page loads, praise,
 * detail and user requests each pass one of the callback fields, which send a non-zero error code
 * to showError and pass successful results on.
 */
package com.dravivan.activity;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleListCallback;

public class ClassCircleListPresenter implements ClassCircleListContract.Presenter {

    private ClassCircleListContract.View view;

    /**
     * view must not be null. Notifications start at construction, so recycle must be called to
     * stop them.
     */
    ClassCircleListPresenter(ClassCircleListContract.View view){
        this.view=view;
        this.view.setPresenter(this);
        registNotify();
    }

    @Override
    public void clickHeadView(int userId) {

    }

    @Override
    public void clickParise(int classId,String circleId) {
        YueyunClient.getClassSercice().reqPraiseClassCircle(classId,circleId,callback);
    }

    private void registNotify(){
        YueyunClient.getClassSercice().registClassCircleChangeNotify(circleChangeNotify);
    }

    /**
     * On failure, the view's spinners are stopped before the error is shown; on success, the whole
     * callback, including its refresh type, goes to the view.
     */
    private INotifyCallBack<ClassCircleListCallback> classCircleListCallback=new INotifyCallBack<ClassCircleListCallback>() {
        @Override
        public void notifyCallBack(ClassCircleListCallback data) {
            if(view==null)return;

            int errorCode = data.getErrorCode();
            if (errorCode != 0) {
                view.completeRefresh();
                view.showError(errorCode);
                return;
            }

            view.handleClassCircleListCallback(data);
        }
    };

    /**
     * Shared by praise and detail requests; only failures reach the view.
     */
    private INotifyCallBack<UIData> callback=new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if(view==null)return;
            int errorCd=data.getErrorCode();
            if(errorCd!=0){
                view.showError(errorCd);
            }
        }
    };

    private INotifyCallBack<ClassCircleChangeNotify> circleChangeNotify=new INotifyCallBack<ClassCircleChangeNotify>() {
        @Override
        public void notifyCallBack(ClassCircleChangeNotify data) {
            if(view==null)return;
            view.handleClassCircleChange(data);
        }
    };

    /**
     * Reports any error, then makes the view redraw for the class user reply so the fetched name
     * shows. The redraw depends only on the function id, even when an error was reported.
     */
    private INotifyCallBack<UIData> getClassUserCallback=new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if(view==null)return;
            int errorCd=data.getErrorCode();
            if(errorCd!=0){
                view.showError(errorCd);
            }
            int funcId=data.getFuncId();
            // function id of the "get class user" response
            if(funcId==ClassDefine.FUNC_ID_CMD_XH_CLS_USER1){
                view.handleClassUserNameChange();
            }
        }
    };


    @Override
    public void recycle() {
        // The view's presenter is cleared before view is nulled, so callbacks arriving later find
        // view null and do nothing.
        unRegistNotify();
        view.setPresenter(null);
        view=null;
    }

    private void unRegistNotify(){
        YueyunClient.getClassSercice().unRegistClassCircleChangeNotify(circleChangeNotify);
    }

    @Override
    public void reportCircle(String id) {

    }

    @Override
    public void loadShareListUpTime(int classId) {
        YueyunClient.getClassSercice().getClassCircleListUp(classId,classCircleListCallback);
    }


    @Override
    public void loadShareListDownTime(int classId,long timestamp) {
        YueyunClient.getClassSercice().getClassCircleListDown(classId,timestamp,classCircleListCallback);
    }

    @Override
    public String getUserNick(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public void reqCircleContent(int classId, String circleId) {
        YueyunClient.getClassSercice().reqGetClassCircleDetail(classId,circleId,callback);
    }

    @Override
    public void downloadCircleFileTcp(String fileId, String pathSave, final int fileType, boolean isOriginal) {
        YueyunClient.getClassSercice().downloadCircleFileTcp(fileId,pathSave,null , fileType, isOriginal);
    }

    @Override
    public void deleteCircle(String id) {

    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    /**
     * Returns the cached name at once. When it is null or empty, a lookup starts, and its reply
     * triggers handleClassUserNameChange, so callers get the name on a later redraw.
     */
    @Override
    public String reqGetClassUserName(int classId, int userId) {
        String name = YueyunClient.getClassSercice().reqGetClassUserName(classId, userId);
        if (TextUtils.isEmpty(name)) {
            YueyunClient.getClassSercice().reqGetClassUser(classId, userId, getClassUserCallback);
        }
        return name;
    }

    @Override
    public boolean isInThisClass(int classId) {
        // Returns true when the class service knows this class id.
        return YueyunClient.getClassSercice().isClassExist(classId);
    }
}
