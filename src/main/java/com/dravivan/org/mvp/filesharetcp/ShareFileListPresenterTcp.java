/*
 * Presenter that passes share-file list requests to the org service and routes every response
 * through one shared callback back to the view. The constructor attaches the view and registers
 * this presenter on it. recycle detaches the view, after which responses are dropped.
 */
package com.dravivan.org.mvp.filesharetcp;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFileCallback;

import java.util.List;

public class ShareFileListPresenterTcp implements ShareFileListContractTcp.Presenter {

    private ShareFileListContractTcp.View view;

    ShareFileListPresenterTcp(ShareFileListContractTcp.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view = null;
    }

    @Override
    public void reqListFile(String orgId, String dirId, int timestamp) {
        YueyunClient.getOrgService().reqListFile(orgId, dirId, timestamp, mCallback);
    }

    /**
     * For every response that arrives while a view is attached, completeRefresh runs before the
     * error check, so a refresh in progress stops whether the request failed or not. Errors go to
     * showError, and only successful responses carrying the list function id reach handleFileList;
     * other function ids are ignored.
     */
    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            // A response can arrive after recycle has cleared the view.
            if (view == null) {
                return;
            }
            Object obj = data.getData();
            int errorCode = data.getErrorCode();
            view.completeRefresh();
            if (errorCode != 0) {
                view.showError(errorCode);
                return;
            }
            int funcId = data.getFuncId();
            // response to the share file list request
            if (funcId == 369098856) {
                view.handleFileList((ShareFileCallback) obj);
            }
        }
    };
    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    @Override
    public void queryUpFailureFileListByDir(String dirId, List<ShareFile> list) {
        YueyunClient.getOrgService().queryUpFailureFileListByDir(dirId, list);
    }

}
