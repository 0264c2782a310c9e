/*
 * Forwards create and permission-update requests to YueyunClient's org service and routes every
 * reply through one shared callback to the view. The reply's error code and function id decide
 * which view method runs. After recycle, replies are dropped.
 */
package com.dravivan.org.mvp.fileshare;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;

public class ShareFolderCreateUpdatePresenter implements ShareFolderCreateUpdateContract.Presenter {
    private ShareFolderCreateUpdateContract.View view;

    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            // The view is null after recycle, for example when the activity has been destroyed
            // before the reply arrives.
            if(view == null){
                return;
            }
            int error = data.getErrorCode();
            int funcId = data.getFuncId();

            // Any nonzero error goes to showError whichever request produced it. A zero error with
            // an unrecognised function id does nothing.
            if(error != 0){
                view.showError(error);
                return;
            }else if(funcId == 369098852){
                // folder created
                view.handleCreateFolder();
            }
            else if(funcId == 369098853){
                // folder permissions updated
                view.handleSetFolderRight();
            }
        }

    };

    /**
     * Links both directions at once: the presenter keeps the view, and the view gets the presenter
     * through setPresenter.
     */
    ShareFolderCreateUpdatePresenter(ShareFolderCreateUpdateContract.View view){
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void reqUpdateFolderRight(ShareFileDir dir) {
        YueyunClient.getOrgService().reqUpdateFolderRight(dir, mCallback);
    }

    @Override
    public void reqCreateFolder(ShareFileDir dir) {
        YueyunClient.getOrgService().reqCreateFolder(dir, mCallback);
    }

    @Override
    public void recycle() {
        view = null;
    }
}
