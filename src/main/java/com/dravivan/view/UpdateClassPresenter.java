/*
 * Connects a class-editing view to the class service. The update and fetch requests both carry one
 * callback, which reports errors or passes the reply to the view by function id. Whether the user
 * may edit a class is decided synchronously, by comparing the class creator's id with the client's
 * self id. recycle clears the view so that later replies are ignored.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;

public class UpdateClassPresenter implements UpdateClassContract.Presenter {
    private UpdateClassContract.View view;

    public UpdateClassPresenter(UpdateClassContract.View view) {
        this.view = view;
        // The view receives its presenter here, before any request can be made through it.
        this.view.setPresenter(this);
        registNotify();
    }

    @Override
    public void updateClass(int id, int type, String content) {
        YueyunClient.getClassSercice().updateClass(id, type, content, callback);
    }

    @Override
    public void reqGetClassEntity(int id) {
        YueyunClient.getClassSercice().reqGetClassEntity(id, callback);
    }

    @Override
    public boolean isUpdate(int classId) {
        ClassEntity classEntity = YueyunClient.getClassSercice().queryClassDetail(classId);
        // Returns false when no detail is found, and true only when the creator id equals the
        // client's self id.
        return (null != classEntity && classEntity.getCreateID() == YueyunClient.getSelfId()) ? true : false;
    }

    @Override
    public void recycle() {
        unRegistNotify();
        this.view = null;
    }

    // callbacks are passed with each request, nothing to register
    private void registNotify() {
    }

    private void unRegistNotify() {
    }


    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // Drops replies that arrive after recycle has cleared the view.
            if (null == view) {
                return;
            }
            int funcId = data.getFuncId();
            int errCode = data.getErrorCode();
            // Progress is dismissed before the error check, so it closes on both outcomes.
            view.dismissProgress();
            if (errCode != 0) {
                view.showError(errCode);
                return;
            }
            // class update / class entity query
            if (funcId == ClassDefine.FUNC_ID_CMD_XH_CLS_MD) {
                view.handleUpdateClass();
            } else if (funcId == ClassDefine.FUNC_ID_CMD_XH_CLS_DATA1) {
                // The payload is cast to ClassEntity only for the reply to the entity query.
                view.handleClassEntity((ClassEntity)data.getData());
            }
        }
    };
}
