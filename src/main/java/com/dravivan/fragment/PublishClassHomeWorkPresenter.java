/*
 * Sends a homework publish request through the class service and passes the reply to the view. The
 * view and presenter are linked in the constructor and unlinked in recycle, after which the
 * callback returns early.
 */
package com.dravivan.fragment;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public class PublishClassHomeWorkPresenter implements PublishClassHomeWorkContract.Presenter{

    private PublishClassHomeWorkContract.View view;

    public PublishClassHomeWorkPresenter(PublishClassHomeWorkContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void recycle() {
        this.view.setPresenter(null);
        this.view = null;
    }

    @Override
    public void reqPubClassHomeWork(String content, String subject, int classId, List<FileParam> mFileParams) {
        // The method returns nothing; only the reply delivered to callback tells the view what
        // happened.
        YueyunClient.getClassSercice().reqPublishHomeWork(content,subject,classId,mFileParams,callback);
    }

    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (view == null) {
                return;
            }
            int functionId = uiData.getFuncId();
            int result = uiData.getErrorCode();

            // Progress is closed for every reply first, so both the error path and the success
            // path leave the dialog dismissed.
            view.dismissProgress();
            if (result != 0) {
                view.showError(result);
                return;
            }
            // A zero error code with a different function id is ignored and does not finish the
            // screen.
            if(functionId == ClassDefine.FUNC_ID_CMD_XH_HK_RELE) {
                view.handlePubClassHomeWork();
            }

        }
    };

}
