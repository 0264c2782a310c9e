/*
 * Sends both binding requests with one shared callback, which routes each answer to the matching
 * view handler by function id. getUserName and getMyClass go straight to the friend and class
 * services. The view is held until recycle; after that, every callback drops its answer.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * Binds children to a class through the class service and hands the result to the view.
 */
public class AddChildPresenter implements AddChildContract.Presenter {

    /**
     * Function ids of the two binding answers, used to tell them apart in the shared callback.
     */
    private static final int FUNC_ID_BINDING_NEW_STUDENT = 553648151;
    private static final int FUNC_ID_BINDING_STUDENT = 553648152;

    private AddChildContract.View view;

    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            // On error the progress is hidden here and the error is shown; no handler runs.
            if (data.getErrorCode() != 0) {
                view.dismissProgress();
                view.showError(data.getErrorCode());
                return;
            }
            Integer ret = data.getData();
            // A missing result becomes 0, which matches neither the 1 nor the 2 of the contract.
            int value = ret == null ? 0 : ret;
            if (data.getFuncId() == FUNC_ID_BINDING_NEW_STUDENT) {
                view.handlebindingNewStudent(value);
            } else if (data.getFuncId() == FUNC_ID_BINDING_STUDENT) {
                view.handlebindingStudent(value);
            }
        }
    };

    private INotifyCallBack<UIData> classListCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // Only errors surface; a successful class list reply calls nothing on the view.
            if (view != null && data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
            }
        }
    };

    public AddChildPresenter(AddChildContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        // Callbacks still in flight then find no view and return.
        view = null;
    }

    @Override
    public void reqbindingNewStudent(int classId, String studentName, String parentName) {
        YueyunClient.getClassSercice().bindingNewStudent(classId, studentName, parentName, callback);
    }

    @Override
    public void reqbindingStudent(int classId, int studentId, String studentName, String relationship) {
        YueyunClient.getClassSercice().bindingStudent(classId, studentId, studentName, relationship, callback);
    }

    @Override
    public String getUserName(int studentId) {
        // A child is a user: its name is its nickname, as the child lists show it.
        return YueyunClient.getFriendService().getUserNick(studentId);
    }

    @Override
    public void getMyClass() {
        YueyunClient.getClassSercice().reqClassList(classListCallback);
    }
}
