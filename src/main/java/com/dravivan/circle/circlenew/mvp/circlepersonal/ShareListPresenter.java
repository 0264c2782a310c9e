/*
 * Presenter for the personal share list: it forwards up and down list loads for one user to the
 * circle service and relays the answers and change notifications to the view. Notifications are
 * registered in the constructor and removed by recycle, which also clears the view so every
 * callback becomes a no-op.
 */
package com.dravivan.circle.circlenew.mvp.circlepersonal;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.UserCircleUpdateNotify;

class ShareListPresenter implements ShareListContract.Presenter {
    private ShareListContract.View view;
    ShareListPresenter(ShareListContract.View view) {
        this.view = view;
        registNotify();
    }

    private void unRegistNotify() {
        YueyunClient.getCircleService().unRegistCircleChangeNotify(mCircleChangeNotify);
        YueyunClient.getCircleService().unRegistUserCircleUpdateNotify(mUserCircleUpdateNotify);
    }

    private void registNotify() {
        YueyunClient.getCircleService().registCircleChangeNotify(mCircleChangeNotify);
        YueyunClient.getCircleService().registUserCircleUpdateNotify(mUserCircleUpdateNotify);
    }

    @Override
    public void recycle() {
        // Unregistering first keeps the circle service from calling back into a presenter whose
        // view is gone.
        unRegistNotify();
        this.view = null;
    }

    @Override
    public void loadUserShareListUp(int userId) {
        // Both loads answer through mGetCircleListCallback; the view distinguishes them by the
        // refresh type in the result.
        YueyunClient.getCircleService().loadUserShareListTimeUp(userId, mGetCircleListCallback);

    }

    @Override
    public String getUserNick(int userId) {
        // Name lookups go to the friend service, not the circle service.
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public void loadUserShareListDown(int userId, long timestamp) {
        YueyunClient.getCircleService().loadUserShareListTimeDown(userId, timestamp, mGetCircleListCallback);

    }

    private INotifyCallBack<CircleChangeNotify> mCircleChangeNotify = new INotifyCallBack<CircleChangeNotify>() {
        @Override
        public void notifyCallBack(CircleChangeNotify data) {
            if (view == null) {
                return;
            }
            view.handleCircleChange(data);
        }
    };

    private INotifyCallBack<UserCircleUpdateNotify> mUserCircleUpdateNotify = new INotifyCallBack<UserCircleUpdateNotify>() {
        @Override
        public void notifyCallBack(UserCircleUpdateNotify data) {
            if (view == null) {
                return;
            }
            view.handleUserCircleUpdate(data);
        }
    };

    private INotifyCallBack<CircleListCallback> mGetCircleListCallback = new INotifyCallBack<CircleListCallback>() {
        @Override
        public void notifyCallBack(CircleListCallback data) {
            if (view == null) {
                return;
            }

            int errorCode = data.getErrorCode();
            // Loading is hidden before the error check, so the dialog closes on failure as well as
            // on success.
            view.hideLoading();
            if (errorCode != 0) {
                // On error the list itself is not passed to the view.
                view.showError(errorCode);
                return;
            }
            view.handleCircleListCallback(data);
        }
    };
}
