/*
 * Implements the class member presenter by forwarding each call to the class or friend service of
 * the SDK client. Synchronous lookups return the service's result directly. The delete, phone and
 * member-list requests pass the shared callback, which routes each reply to the view by function
 * id. recycle clears the view, so replies that arrive later are dropped.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

import java.util.List;

public class ClassMemberPresenter implements ClassMemberContract.Presenter {

    private ClassMemberContract.View view;
    /**
     * Shared by the three asynchronous requests; a reply is ignored once the view is cleared.
     * Progress is dismissed before the error check, so it closes even when a request fails.
     */
    private INotifyCallBack callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if(null == view) {
                return;
            }

            int fid = uiData.getFuncId();
            int errorCode = uiData.getErrorCode();
            view.dismissProgress();

            // Failed replies return here without showing anything to the view.
            if(errorCode != 0) {
                return;
            }

            if(fid == ClassDefine.FUNC_ID_CMD_XH_DEL_CLS_USER){
                view.handleDeleteClassMember((String) uiData.getData());
            }else if(fid == 318767616){
                view.handleReqUserPhone((UserChangedNotify) uiData.getData());
            }else if(fid == ClassDefine.FUNC_ID_CMD_XH_CLS_USER){
                view.handleReqMember();
            }

        }
    };

    /**
     * Links both sides at construction: the view gets this presenter back through setPresenter.
     */
    public ClassMemberPresenter(ClassMemberContract.View view) {
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }

    @Override
    public void recycle() {
        unRegistNotify();
        // With the view nulled, every later callback stops at its null check.
        this.view = null;
    }

    @Override
    public void queryMemberList(List<ClassMemberEntity> entities,int classId) {
        YueyunClient.getClassSercice().queryMemberList(entities,classId);
    }

    @Override
    public ClassEntity queryClassCreator(int classId) {
        return YueyunClient.getClassSercice().queryClassDetail(classId);
    }

    @Override
    public void deleteClassMember(int classId, int userId) {
        // The member is removed by sending a quit request for that user, and the reply comes back
        // as handleDeleteClassMember.
        YueyunClient.getClassSercice().reqQuitClass(classId,userId,callback);
    }
    @Override
    public void deleteClassMemberDB(int classId, int userId) {
        YueyunClient.getClassSercice().deleteClassMemberDB(classId,userId);
    }

    @Override
    public UserEntity getUserPhone( int userId) {
        // Passes null for the callback, so no reply reaches the view from this call; reqUserPhone
        // is the asynchronous counterpart.
        return  YueyunClient.getFriendService().getUserInfo(userId,null);
    }
    @Override
    public void reqUserPhone(int userId) {
         YueyunClient.getFriendService().reqUserBasicInfo(userId,callback);
    }

    @Override
    public void reqMember(int classId) {
        YueyunClient.getClassSercice().reqGetClassUserList(classId, callback);
    }

    @Override
    public void deleteMemberWhrereClassID(int classId) {
        YueyunClient.getClassSercice().deleteMemberWhrereClassID(classId);
    }

    private void registNotify(){

    }

    private void unRegistNotify(){

    }
}
