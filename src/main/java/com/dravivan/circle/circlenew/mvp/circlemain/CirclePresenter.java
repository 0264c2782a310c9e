/*
 * Bridges the main circle screen's view to the circle and friend services of YueyunClient. User
 * actions such as praising, deleting, reporting or loading the feed go to the circle service, and
 * results come back through three shared callback fields that forward to the view. The constructor
 * registers for change and own-circle update notifications. recycle must be called when the view
 * goes away, to unregister them and drop the view. Every callback checks for a null view first, so
 * late results are ignored.
 */
package com.dravivan.circle.circlenew.mvp.circlemain;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;

public class CirclePresenter implements CircleMainContract.Presenter{
    private CircleMainContract.View view;

    public CirclePresenter(CircleMainContract.View view) {
        this.view = view;
        registNotify();
    }

    private void registNotify() {
        // Registration happens in the constructor, so notifications may reach the view as soon as
        // the presenter exists.
        YueyunClient.getCircleService().registCircleChangeNotify(mCircleChangeNotify);
        YueyunClient.getCircleService().registMyCircleUpdateNotify(mMyCircleUpdateNotify);
    }

    @Override
    public void clickParise(String circleId) {
        // Praise, cancel, delete, report and content requests all answer through mCallback, which
        // tells them apart by function id.
        YueyunClient.getCircleService().reqPraise(circleId, YueyunClient.getSelfId(), mCallback);
    }

    @Override
    @Deprecated
    public void clickUnParise(String circleId) {
        YueyunClient.getCircleService().reqCancelPraise(circleId, YueyunClient.getSelfId(), mCallback);
    }

    @Override
    public void deleteCircle(String circleId) {
        YueyunClient.getCircleService().reqDelShare(circleId, mCallback );
    }

    @Override
    public void reportCircle(String circleId) {
        YueyunClient.getCircleService().reqReportShare(circleId, mCallback);
    }

    @Override
    public void clickComment(String circleId, int position) {
        view.clickComment(circleId, position);
    }

    @Override
    public void recycle() {
        // Unregistering before nulling the view stops the service from holding these callbacks,
        // and any result already in flight sees the null view and returns.
        unRegistNotify();
        view = null;
    }

    private void unRegistNotify() {
        YueyunClient.getCircleService().unRegistCircleChangeNotify(mCircleChangeNotify);
        YueyunClient.getCircleService().unRegistMyCircleUpdateNotify(mMyCircleUpdateNotify);
    }

    @Override
    public void clickHeadView(int position) {
        view.clickHeadView(position);
    }

    @Override
    public void reqCircleContent(String circleId) {
        YueyunClient.getCircleService().reqCircleContent(circleId, mCallback);
    }

    @Override
    public void downloadFileTcp(String fileId, int fileType, boolean isThum) {
        // No callback is passed here, so this presenter gets no direct result for the download.
        YueyunClient.getCircleService().downloadFileTcp(fileId, fileType, isThum );
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    @Override
    public String getUserNick(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public void loadShareListUpTime() {
        // Up and down loads share mGetCircleListCallback, so both arrive through the same
        // handleCircleListCallback and the view must tell them apart from the data.
        YueyunClient.getCircleService().loadShareListUpTime(mGetCircleListCallback);
    }

    @Override
    public void loadShareListDownTime(long timeStamp) {
        YueyunClient.getCircleService().loadShareListDownTime(timeStamp, mGetCircleListCallback);
    }

    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            if(view == null){
                return;
            }

            int funcId = data.getFuncId();
            int errorCode = data.getErrorCode();

            // Any non-zero error code ends the pull-to-refresh state and shows the error, whatever
            // request produced it.
            if(errorCode != 0){
                view.refreshComplete();
                view.showError(errorCode);
                return;
            }

            // Successful results whose function id matches neither case get no view update from
            // this callback.
            switch (funcId){
                // delete circle
                case 335544322:
                    view.handleDelCircle();
                    break;
                // report circle
                case 335544339:
                    view.handleCircleReport();
                    break;
            }
        }
    };

    private INotifyCallBack<CircleChangeNotify> mCircleChangeNotify = new INotifyCallBack<CircleChangeNotify>() {
        @Override
        public void notifyCallBack(CircleChangeNotify data) {
            if (view == null) {
                return;
            }
            view.handleDataChange(data);
        }
    };

    private INotifyCallBack<CircleListCallback> mGetCircleListCallback = new INotifyCallBack<CircleListCallback>() {
        @Override
        public void notifyCallBack(CircleListCallback data) {
            if (view == null) {
                return;
            }
            int errorCode = data.getErrorCode();
            // Same error handling as mCallback: refresh is ended and the code shown before any
            // list is passed on.
            if (errorCode != 0) {
                view.refreshComplete();
                view.showError(errorCode);
                return;
            }

            view.handleCircleListCallback(data);
        }
    };

    private INotifyCallBack<MyCircleUpdateNotify> mMyCircleUpdateNotify = new INotifyCallBack<MyCircleUpdateNotify>() {
        @Override
        public void notifyCallBack(MyCircleUpdateNotify data) {
            if (view == null) {
                return;
            }
            view.handleMyCircleUpdate(data);
        }
    };
}
