/*
 * Forwards a class-notice publish request to the Yueyun class service and routes the asynchronous
 * reply to its view. The constructor binds itself into the view, and recycle() unbinds both
 * directions. After that the shared callback drops any reply. A reply with a nonzero error code
 * goes to showError. A successful reply for the notice-release function triggers
 * handlePubClassNotify, and the progress dialog is dismissed in both cases.
 */
package com.dravivan.fragment;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public class PublishClassNotifyPresenter implements PublishClassNotifyContract.Presenter {


    private PublishClassNotifyContract.View view;

    public PublishClassNotifyPresenter(PublishClassNotifyContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view.setPresenter(null);
        view = null;
    }

    @Override
    public void reqPubClassNotify(String content, int classId, List<FileParam> files) {
        YueyunClient.getClassSercice().reqPubAffiche(content, classId, files, callback);
    }

    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            // A null view means recycle() already ran, so the reply is dropped.
            if (view==null) {
                return;
            }
            int funcId = uiData.getFuncId();
            int errorCode = uiData.getErrorCode();
            view.dismissProgress();
            if (errorCode != 0) {
                view.showError(errorCode);
                return;
            }
            switch (funcId) {
                case ClassDefine.FUNC_ID_CMD_XH_RELE_NOTI:
                    view.handlePubClassNotify();
                    break;
            }
        }
    };
}
