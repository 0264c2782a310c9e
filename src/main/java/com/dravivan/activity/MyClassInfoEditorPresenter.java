/*
 * Implements the class-info editor presenter over the class service. Reads return synchronously,
 * and updateMyClassName is the only call that reports back, through callback. The constructor
 * links view and presenter both ways, and recycle breaks that link, after which callback ignores
 * results.
 */
package com.dravivan.activity;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;

public class MyClassInfoEditorPresenter implements MyClassInfoEditorContract.Presenter{

    private MyClassInfoEditorContract.View view;

    /**
     * On a nonzero code the view ends its refresh and shows the error, and handleUpdateMyClassName
     * is skipped; only a zero code reaches it.
     */
    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (view == null) {
                return;
            }
            int code = uiData.getErrorCode();
            if(code != 0){
                view.completeRefresh();
                view.showError(code);
                return;
            }
            view.handleUpdateMyClassName();
        }
    };

    public MyClassInfoEditorPresenter(MyClassInfoEditorContract.View view){
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void recycle() {
        this.view.setPresenter(null);
        view = null;
    }

    @Override
    public StudentEntity getStudentEntity(int userId) {
        return YueyunClient.getClassSercice().queryStudentInfo(userId);
    }

    @Override
    public ClassEntity getClassDetialEntity(int classId) {
        return YueyunClient.getClassSercice().queryClassDetail(classId);
    }

    @Override
    public void updateMyClassName(int userId, String name, int classId) {
        YueyunClient.getClassSercice().updateClassName(classId, name, userId, callback);
    }

    @Override
    public ClassEntity getClassEntity(int classId) {
        return YueyunClient.getClassSercice().queryClass(classId);
    }

    @Override
    public String getMyClassName(int classId) {
        // Looks up the name in the class for the id returned by YueyunClient.getSelfId rather than
        // a passed user id.
        return YueyunClient.getClassSercice().reqGetClassUserName(classId, YueyunClient.getSelfId());
    }
}
