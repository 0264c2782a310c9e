/*
 * Sends a forward request through the circle service and turns its single reply into view calls:
 * loading is always hidden, a non-zero error code is shown, and a successful reply with the
 * forward function id makes the view finish. recycle() clears the view so a reply arriving
 * afterwards is ignored.
 */
package com.dravivan.circle.circlenew.mvp.circleforward;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

class CircleForwardPresenter implements CircleForwardContract.Presenter {

    private CircleForwardContract.View view;

    CircleForwardPresenter(CircleForwardContract.View view) {
        this.view = view;
    }

    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData uiData) {
            if (view == null) {
                return;
            }
            int errCode = uiData.getErrorCode();
            int funcId = uiData.getFuncId();
            view.hideLoading();
            // The error is shown and handling stops here, so a failed forward with this funcId
            // never reaches circleForward() and the screen stays open.
            if (errCode != 0) {
                view.showError(errCode);
                return;
            }
            // forward share
            if(funcId ==  335544326){
                view.circleForward();
            }
        }
    };

    @Override
    public void recycle() {
        view = null;
    }

    @Override
    public void reqForwardShare(String content, String title, String imgUrl, String link, String articleId) {
        YueyunClient.getCircleService().reqForwardShare(content,title,imgUrl,link,articleId,mCallback);
    }
}
