/*
 * Forwards teacher-content page requests to the class service and routes each reply back to the
 * attached view. For every reply it hides progress and ends the refresh, then either shows the
 * error code or passes the list on. Construction binds the presenter to its view, and recycle
 * detaches it so that later replies are dropped.
 */
package com.dravivan.org.homepage;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

public class TeacherContentPresenter implements TeacherContentContract.Presenter {

    private TeacherContentContract.View view;

    TeacherContentPresenter(TeacherContentContract.View view) {
        this.view = view;
        // Makes the view hold this presenter, so a caller can construct it without keeping the
        // reference.
        this.view.setPresenter(this);
        registNotify();
    }
    @Override
    public void recycle() {
        unRegistNotify();
        view = null;
    }
    private void registNotify() {

    }

    private void unRegistNotify() {

    }

    @Override
    public void reqTeacherData(long timeStampIn) {
        YueyunClient.getClassSercice().reqTeacherData(timeStampIn, mArticalListCallback);
    }

    private INotifyCallBack<ContentArticalListCallback> mArticalListCallback = new INotifyCallBack<ContentArticalListCallback>() {
        @Override
        public void notifyCallBack(ContentArticalListCallback contentArticalListCallback) {
            // After recycle the view is null, and any reply arriving later is ignored.
            if (view == null) {
                return;
            }
            int errorCode = contentArticalListCallback.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            // Any nonzero code counts as failure; only code 0 reaches
            // handleTeacherContentCallback.
            if (errorCode != 0) {
                view.showError(errorCode);
                return;
            }

            view.handleTeacherContentCallback(contentArticalListCallback);
        }
    };

    @Override
    public OrgEntity getOrgDetailAutoReq(String orgId) {
        return YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
    }
}
