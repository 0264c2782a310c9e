/*
 * Connects a leave-message list view to the SDK org service. Each load request is passed to the
 * matching service call, and every call uses the same result callback. A change listener is
 * registered on construction and removed in recycle. "Up" calls take no cursor, while "Down" calls
 * also pass a lastId. After recycle nulls the view, both callbacks return at once, so replies that
 * arrive later are dropped.
 */
package com.dravivan.org.mvp.leavemsg;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public class LeaveMsgListPresenter implements LeaveMsgListContract.Presenter {

    /**
     * Set in the constructor and cleared by recycle; both callbacks check it for null before using
     * it.
     */
    private LeaveMsgListContract.View view;

    /**
     * Field initializers for mCallback and mLeaveMsgChange run before this body, so the listener
     * passed to registNotify already exists; registration stays active until recycle is called.
     */
    LeaveMsgListPresenter(LeaveMsgListContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getOrgService().registLeaveMsgChangeNotify(mLeaveMsgChange);
    }

    @Override
    public void recycle() {
        // The view is nulled before unregistering, so a notification or list reply arriving in
        // between is ignored by the null checks.
        this.view = null;
        unRegistNotify();
    }

    private void unRegistNotify() {
        // Must pass the same instance that registNotify registered.
        YueyunClient.getOrgService().unRegistLeaveMsgChangeNotify(mLeaveMsgChange);
    }

    @Override
    public void getMyPubLeaveMsgsUp() {
        // Results for this and every other load call arrive through mCallback.
        YueyunClient.getOrgService().getMyPubLeaveMsgsUp(mCallback);
    }

    @Override
    public void getMyReceivedLeaveMsgsUp() {
        YueyunClient.getOrgService().getMyReceivedLeaveMsgsUp(mCallback);
    }

    @Override
    public void getMyPubLeaveMsgsDown(long lastId) {
        // The fragments pass their last entry's handle time as lastId.
        YueyunClient.getOrgService().getMyPubLeaveMsgsDown(lastId, mCallback);
    }

    @Override
    public void getMyReceivedLeaveMsgsDown(long lastId) {
        YueyunClient.getOrgService().getMyReceivedLeaveMsgsDown(lastId, mCallback);
    }

    @Override
    public void getOrgLeaveMsgUp(String orgId) {
        YueyunClient.getOrgService().getOrgLeaveMsgsUp(orgId, mCallback);
    }

    @Override
    public void getOrgLeaveMsgDown(String orgId, long lastId) {
        // The service takes lastId before orgId, the reverse of this method's parameter order.
        YueyunClient.getOrgService().getOrgLeaveMsgsDown(lastId, orgId, mCallback);
    }

    @Override
    public void getPushLeaveMsgUp() {
        YueyunClient.getOrgService().getPushLeaveMsgUp(mCallback);
    }

    @Override
    public void getPushLeaveMsgDown(long lastId) {
        YueyunClient.getOrgService().getPushLeaveMsgDown(lastId, mCallback);
    }

    @Override
    public void clearLeaveMsgRedPoint() {
        YueyunClient.getOrgService().clearLeaveMsgRedPoint();
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    /**
     * Shared by all eight list requests, so the view tells replies apart only by the org id and
     * refresh type carried in the callback.
     */
    private INotifyCallBack<LeaveMsgListCallback> mCallback = new INotifyCallBack<LeaveMsgListCallback>() {
        @Override
        public void notifyCallBack(LeaveMsgListCallback leaveMsgListCallback) {
            if (view == null) {
                return;
            }
            int errCode = leaveMsgListCallback.getErrorCode();
            // Progress and refresh indicators are stopped before the error check, so they stop on
            // failure as well as on success.
            view.dismissProgress();
            view.completeRefresh();
            // A code of 0 means success; any other value goes to showError and no list is
            // delivered.
            if (errCode != 0) {
                view.showError(errCode);
                return;
            }
            String orgId = leaveMsgListCallback.getOrgId();
            LeaveMsgListCallback.RefreshType refreshType = leaveMsgListCallback.getRefreshType();
            List<OrgLeaveMsgEntity> leaveMsgs = leaveMsgListCallback.getContents();
            view.handleGetLeaveMsgList(orgId, refreshType, leaveMsgs);
        }
    };

    /**
     * Passes each change notice to the view unchanged; the fragments decide how to merge it.
     */
    private INotifyCallBack<LeaveMsgChangeNotify> mLeaveMsgChange = new INotifyCallBack<LeaveMsgChangeNotify>() {
        @Override
        public void notifyCallBack(LeaveMsgChangeNotify leaveMsgChangeNotify) {
            if (view == null) {
                return;
            }
            view.handleLeaveMsgChange(leaveMsgChangeNotify);
        }
    };
}
