/*
 * Sends class invitations through the SDK class service and reports success or failure to the view
 * through one callback. No notification listeners are registered, so recycle only detaches the
 * view and presenter from each other.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;

public class InviteUserPresenter implements InviteUserContract.Presenter {
    private InviteUserContract.View view;
    /**
     * A non-zero code shows the error. Otherwise only the invite function id triggers
     * handleInviteUserAddClass. Progress is dismissed in either case.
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

            if(errorCode != 0) {
                view.showError(errorCode);
                return;
            }

            if(fid == ClassDefine.FUNC_ID_CMD_XH_INV_ADD_CLS){
                view.handleInviteUserAddClass();
            }
        }
    };

    public InviteUserPresenter(InviteUserContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view.setPresenter(null);
        view = null;
    }

    @Override
    public void reqInviteUserAddClass(int classId, String userName, int role, String account, String content) {
        // All five values go to the service unchanged, together with the shared callback.
        YueyunClient.getClassSercice().reqInviteUserAddClass(classId, userName, role, account, content,callback);
    }

    private void registNotify(){

    }

    private void unRegistNotify(){

    }
}
