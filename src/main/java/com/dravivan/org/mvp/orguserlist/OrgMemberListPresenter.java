/*
 * Bridges the member list view and the Yueyun SDK services. The constructor binds the view, gives
 * it this presenter and registers the listeners; recycle removes the same listeners and clears the
 * view, and every callback returns early once the view is null. Every request shares mCallback,
 * which reports non-zero error codes through showError and otherwise routes by function id to the
 * paged-member or deletion handlers. Notifications are routed the same way to updateUserChange or
 * handleMyOrgChange, while org and org-user change notices go straight to the view.
 */
package com.dravivan.org.mvp.orguserlist;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;

import java.util.List;

public class OrgMemberListPresenter implements OrgMemberListContract.Presenter {
    private OrgMemberListContract.View view;

    OrgMemberListPresenter(OrgMemberListContract.View view) {
        this.view = view;
        // setPresenter runs before registration so the view already holds this presenter when the
        // first notification can arrive.
        this.view.setPresenter(this);
        registNotify();
    }

    @Override
    public void recycle() {
        unRegistNotify();
        // Cleared after unregistering; each callback checks for null so responses still in flight
        // are dropped.
        view = null;
    }

    private void unRegistNotify() {
        // Each id and listener here mirrors registNotify so every registration is removed.
        YueyunClient.getFriendService().unRegistNotifier(318767616,mNotifier);
        YueyunClient.getFriendService().unRegistNotifier(318768128,mNotifier);
        YueyunClient.getFriendService().unRegistNotifier(318768384,mNotifier);
        YueyunClient.getOrgService().unRegistOrgUserChangeNotify(mOrgUserChangeNotify);
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
        YueyunClient.getOrgService().unRegistNotifier(369123584,mNotifier);
    }

    private void registNotify() {
        YueyunClient.getFriendService().registNotifier(318767616,mNotifier);
        YueyunClient.getFriendService().registNotifier(318768128,mNotifier);
        YueyunClient.getFriendService().registNotifier(318768384,mNotifier);
        YueyunClient.getOrgService().registOrgUserChangeNotify(mOrgUserChangeNotify);
        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);
        YueyunClient.getOrgService().registNotifier(369123584, mNotifier);
    }

    @Override
    public OrgEntity getOrgDetailAutoReq(String orgId) {
        return YueyunClient.getOrgService().getOrgDetailAutoReq(orgId);
    }

    @Override
    public void reqDeleteOrganizeUser(String oranizeId, int userId) {
        YueyunClient.getOrgService().reqDeleteOrganizeUser(oranizeId, userId,3,mCallback);
    }

    @Override
    public void reqGetOrganizeUserList(String oranizeId, int page) {
        // The page index is passed through unchanged; results come back to mCallback under the
        // paged-member function id.
        YueyunClient.getOrgService().queryOrgainzeMembersByPage(oranizeId, page,
                mCallback);
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    @Override
    public boolean isUser(String orgId) {
        return YueyunClient.getOrgService().isMember(orgId);
    }

    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {

        @Override
        public void notifyCallBack(OrgChangeNotify changeNotify) {
            // Guards against notifications arriving after recycle.
            if (view == null) {
                return;
            }
            view.handleOrgChange(changeNotify);
        }
    };

    private INotifyCallBack<OrgUserChangeNotify> mOrgUserChangeNotify = new INotifyCallBack<OrgUserChangeNotify>() {
        @Override
        public void notifyCallBack(OrgUserChangeNotify changeNotify) {
            if (view == null) {
                return;
            }
            view.handleOrgUserChange(changeNotify);
        }
    };
    private UINotify<UIData> mNotifier = new UINotify<UIData>() {
        @Override
        public void notify(UIData data) {
            if (view == null) {
                return;
            }
            int actionID = data.getFuncId();
            // These three friend service ids all just refresh the member view; the org service id
            // maps to handleMyOrgChange, and any other id is ignored.
            switch (actionID) {
                case 318767616:
                case 318768384:
                case 318768128:
                    view.updateUserChange();
                    break;
                case 369123584:
                    view.handleMyOrgChange();
                    break;
                default:
                    break;
            }
        }
    };
    private UICallback<UIData> mCallback = new UICallback<UIData>() {

        @Override
        public void callback(UIData data) {
            if (view == null) {
                return;
            }
            int actionID = data.getFuncId();
            int errorCode = data.getErrorCode();
            // A non-zero error code is reported and stops routing, so success handlers only ever
            // see error code 0.
            if (errorCode != 0) {
                view.showError(errorCode);
                return;
            }

            switch (actionID) {
                case 369098759:
                    break;
                case 369098779:
                    // 分页查询成员的结果
                    List<OrgMemberEntry> entries = (List<OrgMemberEntry>) data.getData();
                    view.handleGetMoreMem(entries);
                    break;
                // Deletion success only shows a tip; the list itself changes when the org-user
                // change notification arrives.
                case 369098780:
                    view.handleOrgMemberDel();
                    break;
                default:
                    break;

            }
        }
    };



}
