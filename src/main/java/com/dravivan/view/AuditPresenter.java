/*
 * Keeps a user-change listener registered with the friend service from construction until recycle,
 * plus two callbacks for the list and answer requests. Once recycle has cleared the view, every
 * callback returns at once. Names come straight from the friend service's nickname lookup.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;

import java.util.List;

/**
 * Drives the join request list: requests pages and answers through the class service, and
 * refreshes names when user info arrives.
 */
public class AuditPresenter implements AuditContract.Presenter {

    /** Friend service notice that user basic info changed. */
    private static final int NOTIFY_USER_CHANGED = 318767616;

    /**
     * Set in the constructor and cleared by recycle; each callback checks it before use.
     */
    private AuditContract.View view;

    private INotifyCallBack<UIData> listCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            if (data.getErrorCode() != 0) {
                // Ends the refresh or page load before the error is shown, since no list follows.
                view.completeRefresh();
                view.showError(data.getErrorCode());
                return;
            }
            List<AuditUserEntity> list = data.getData();
            // The list is passed on unchanged, null included.
            view.handleAuditList(list);
        }
    };

    private INotifyCallBack<UIData> answerCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            if (data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
                return;
            }
            // The answer carries the audit id that was answered, and the view gets it back.
            String auditId = data.getData();
            view.handleAuditUserAddClass(auditId);
        }
    };

    private INotifyCallBack<UIData> userChangeNotify = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view != null) {
                view.handleUserChange();
            }
        }
    };

    public AuditPresenter(AuditContract.View view) {
        this.view = view;
        view.setPresenter(this);
        // Registered here and removed in recycle; without recycle, the friend service keeps
        // holding this presenter and its view.
        YueyunClient.getFriendService().registNotifier(NOTIFY_USER_CHANGED, userChangeNotify);
    }

    @Override
    public void recycle() {
        // Unregistered with the same listener object, before the view is cleared.
        YueyunClient.getFriendService().unRegistNotifier(NOTIFY_USER_CHANGED, userChangeNotify);
        view = null;
    }

    @Override
    public void reqAuditList(int classId, long timestamp) {
        YueyunClient.getClassSercice().reqAuditList(classId, timestamp, listCallback);
    }

    @Override
    public void deleteAuditUser(String auditId) {
        // No callback is passed, so the view hears nothing back.
        YueyunClient.getClassSercice().deleteAuditUser(auditId);
    }

    @Override
    public void reqAuditUserAddClass(String auditId, int state, int classId) {
        YueyunClient.getClassSercice().reqAuthstrUser(auditId, state, classId, answerCallback);
    }

    @Override
    public String getUserName(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }
}
