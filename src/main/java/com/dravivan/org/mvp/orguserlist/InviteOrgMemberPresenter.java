/*
 * Connects the invite fragment to the client SDK. Most queries pass straight through to the auth,
 * org and friend services, while the invite request and the user-info lookup report back through
 * mCallback. The constructor links itself to the view and registers mNotify for user changes.
 * recycle drops the view and unregisters mNotify, after which both listeners return without
 * acting.
 */
package com.dravivan.org.mvp.orguserlist;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public class InviteOrgMemberPresenter implements InviteOrgMemberContract.Presenter {

    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            // view is null after recycle, so replies that arrive later are ignored.
            if (view == null) return;
            int funcId = data.getFuncId();
            int errorCode = data.getErrorCode();
            // Progress is dismissed for every reply, success or error, before any check of the
            // function id.
            view.dismissProgress();
            // Any nonzero error code goes to showError and stops here; only error code 0 reaches
            // the function id checks.
            if (errorCode != 0) {
                view.showError(errorCode);
                return;
            }
            if (funcId == 369098779) {
                // paged member id list: nothing to update here
            } else if (funcId == 369098766) {
                // invite response
                view.handleInviteUser();
            }
        }
    };

    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData uiData) {
            if (view == null) return;
            // user data changed
            if (318767616 == uiData.getFuncId()) {
                view.handleUserChange();
            }
        }
    };

    private InviteOrgMemberContract.View view;

    /**
     * Calls setPresenter on the view, so no separate wiring is needed. Because registration
     * happens here, each instance must be recycled to unregister.
     */
    InviteOrgMemberPresenter(InviteOrgMemberContract.View view){
        this.view = view;
        this.view.setPresenter(this);
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    @Override
    public void recycle() {
        view = null;
        unRegistNotify();
    }

    private void unRegistNotify() {
        // Uses the same id and listener instance as registNotify, so the unregistration matches
        // the registration.
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);

    }

    @Override
    public int getSelfId() {
        return YueyunClient.getAuthService().getSelfId();
    }

    @Override
    public UserEntity getSelfInfo() {
        return  YueyunClient.getAuthService().getSelfInfo();
    }

    @Override
    public OrgEntity getOrgDetailAutoReq(String orgId) {
        return YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
    }

    @Override
    public List<UserEntity> queryAllFriendsFromDb() {
        return  YueyunClient.getFriendService().queryAllFriendsFromDb();
    }

    @Override
    public void reqInviteUser(String orgId, String orgName, String logoId, int userId) {
        YueyunClient.getOrgService().reqInviteUser(orgId, orgName, logoId, userId, mCallback);
    }

    @Override
    public UserEntity getUserInfo(int userId) {
        // Also passes mCallback, so any reply to this lookup goes through the same handler, which
        // dismisses progress and can show errors.
        return  YueyunClient.getFriendService().getUserInfo(userId, mCallback);
    }

    @Override
    public String getUserNick(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public void queryOrgUserIds(String orgId, List<Integer> userIds) {
        YueyunClient.getOrgService().queryOrgainzeUserIds(orgId, userIds);
    }
}
