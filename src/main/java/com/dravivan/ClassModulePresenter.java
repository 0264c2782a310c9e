/*
 * Asks the class service for a member's name and, when the answer is empty, sends a
 * reqGetClassUser request whose reply reaches the view through callback. The constructor binds
 * this presenter to the view, and recycle unbinds it and clears view. After recycle, late replies
 * are dropped by the null check in the callback.
 */
package com.dravivan;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;

/**
 * Class Module 实现
 */

public class ClassModulePresenter implements ClassModuleContract.Presenter {

    private ClassModuleContract.View view;

    public ClassModulePresenter(ClassModuleContract.View view){
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }

    @Override
    public void recycle() {
        unRegistNotify();
        view.setPresenter(null);
        view = null;
    }

    @Override
    public String reqGetClassUserName(int classId, int userId) {
        String classUserName = YueyunClient.getClassSercice().
                reqGetClassUserName(classId, userId);
        // TextUtils.isEmpty treats both null and "" as empty. The caller still gets that empty
        // value now and is told later through handleClassUserNameChange.
        if(TextUtils.isEmpty(classUserName)){
            YueyunClient.getClassSercice().
                    reqGetClassUser(classId, userId,callback);
        }
        return classUserName;
    }

    private void registNotify(){
    }

    private void unRegistNotify(){
    }

    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData msg) {
            if(view == null){
                return;
            }
            int errorCode = msg.getErrorCode();
            if(errorCode != 0){
                view.showError(errorCode);
            }
            // The function-id switch runs even after showError, so an error reply for the name
            // change still triggers handleClassUserNameChange.
            switch (msg.getFuncId()) {
                // 班级用户姓名变更
                case ClassDefine.FUNC_ID_CMD_XH_CLS_USER1:{
                    view.handleClassUserNameChange();
                }
                break;
            }


        }
    };

}
