/*
 * Sends a class-circle post through the class service and relays the reply to the view. The
 * constructor binds the view and presenter to each other and recycle unbinds them; once the view
 * is gone the callback ignores replies.
 */
package com.dravivan.fragment;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public class PublishClassCirclePresenter implements PublishClassCircleContract.Presenter {

    private PublishClassCircleContract.View view;

    public PublishClassCirclePresenter(PublishClassCircleContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void recycle() {
        this.view.setPresenter(null);
        this.view = null;
    }

    @Override
    public void reqPubClassCircle(String content, int classId, List<FileParam> mFileList) {
        YueyunClient.getClassSercice().reqPubClassCircle(content,classId,mFileList,callback);
    }

    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (view == null) {
                return;
            }
            int functionId = uiData.getFuncId();
            int result = uiData.getErrorCode();

            // The progress dialog is closed on every reply, before the error code is checked.
            view.dismissProgress();
            if (result != 0) {
                view.showError(result);
                return;
            }
            // A success reply with any other function id is ignored and does not finish the
            // screen.
            if(functionId == ClassDefine.FUNC_ID_CMD_XH_CIR_RELE) {
                view.handlePubClassCircle();
            }

        }
    };
}
