/*
 * Sends the create-organize request and turns its single callback into calls on the view. The view
 * reference is the shared state: recycle clears it, and the callback then returns early without
 * touching the screen.
 */
package com.dravivan.org.mvp.createorg;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class CreateOrgPresenter implements CreateOrgContract.Presenter {

    CreateOrgContract.View view;

    private UICallback<UIData> mCallBack = new UICallback<UIData>() {

        @Override
        public void callback(UIData object) {

            if (view == null) {
                return;
            }

            int funcId = object.getFuncId();
            int errCode = object.getErrorCode();

            // Ends the progress that doSend started, whatever the outcome.
            view.dismissProgress();

            if (errCode != 0) {
                view.showError(errCode);
                return;
            }

            // create organize response
            if (funcId == 369098773) {
                view.handleCreate();
            }
        }
    };

    public CreateOrgPresenter(CreateOrgContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void recycle() {
        view = null;
    }

    @Override
    public void reqCreateOrganize(String icon, String name, String description) {
        // The service takes the arguments as name, description and icon, a different order from
        // this method's parameters.
        YueyunClient.getOrgService().reqCreateOrganize(name, description, icon, mCallBack);
    }
}
