/*
 * Presenter for the organization detail screen that forwards view requests to the org, friend and
 * auth services of YueyunClient and routes their asynchronous answers back to the bound view. The
 * constructor binds the view, hands itself to it through setPresenter and then subscribes its
 * notifiers, so pushes can arrive from then on; recycle reverses both by unsubscribing and
 * clearing the view. Every callback and notifier reads the shared view field first and drops its
 * event once that field is null. Request replies go to three callback objects: one for article
 * pages, one for leave-message pages and one shared by all other requests, which dispatches on the
 * reply's function id.
 */
package com.dravivan.org.mvp.orgdetail;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * 组织信息Presenter
 */
public class OrgDetailPresenter implements OrgDetailContract.Presenter {

    /**
     * One notifier is registered under five ids, two on the org service and three on the friend
     * service, and it branches on the id carried in the payload. An id only reaches a case here if
     * registNotify also registers it, and ids without a case fall through the switch and are
     * ignored.
     */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData uiData) {
            // Events that arrive after recycle has cleared the view are dropped here rather than
            // dereferencing null.
            if (view == null)
                return;
            switch (uiData.getFuncId()) {
                // friend service notifications
                case 318767616:
                case 318768384:
                case 318768128:
                    // All three friend-service ids lead to the same view refresh, and the payload
                    // is not read for them.
                    view.handleUserChange();
                    break;
                // org content push
                case 369098761:
                    YLog.d("zhou","mid=0x contentPush");
                    // The payload is cast without a check, so a push under this id whose data is
                    // not an OrgArtical throws ClassCastException.
                    OrgArtical orgArtical = (OrgArtical) uiData.getData();
                    view.handleOrgContentPush(orgArtical);
                    break;
                case 369123584:
                    view.handleMyOrgChange();
                    break;
            }
        }
    };


    /**
     * Org change and org user change pushes come through their own registration calls rather than
     * by id, and are passed to the view unchanged.
     */
    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify entries) {
            if (view == null)
                return;
            view.handleOrgChange(entries);
        }
    };

    private INotifyCallBack<OrgUserChangeNotify> mOrgUserChangeNotify = new INotifyCallBack<OrgUserChangeNotify>() {
        @Override
        public void notifyCallBack(OrgUserChangeNotify entries) {
            if (view == null)
                return;
            view.handleOrgUserChange(entries);
        }
    };

    /**
     * Receives the replies of both article loaders. Progress and refresh state are cleared before
     * the error check, so the view stops waiting whether the request succeeded or failed.
     */
    private INotifyCallBack<OrgArticalListCallback> mArticalListCallback = new INotifyCallBack<OrgArticalListCallback>() {
        @Override
        public void notifyCallBack(OrgArticalListCallback orgArticalListCallback) {
            if (view == null)
                return;
            int errorCode = orgArticalListCallback.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            // Any nonzero code counts as failure: the view gets only the code, and the list
            // handler is skipped.
            if(errorCode != 0){
                view.showError(errorCode);
                return;
            }
            view.handleOrgArticalListCallback(orgArticalListCallback);

        }
    };


    /**
     * Receives the replies of both leave-message loaders. It unpacks the org id, refresh type and
     * contents so the view can tell which org and which kind of refresh a page belongs to.
     */
    private INotifyCallBack<LeaveMsgListCallback> mCallback = new INotifyCallBack<LeaveMsgListCallback>() {

        @Override
        public void notifyCallBack(LeaveMsgListCallback callback) {
            if (view == null)
                return;
            int errorCode = callback.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            if(errorCode != 0){
                view.showError(errorCode);
                return;
            }
            String orgId = callback.getOrgId();
            LeaveMsgListCallback.RefreshType type = callback.getRefreshType();
            List<OrgLeaveMsgEntity> msgEntities = callback.getContents();
            view.handleGetLeaveMsgList( orgId,type,msgEntities);

        }
    };

    /**
     * Every request method below except the list loaders shares this callback, and only the
     * function id tells their replies apart. Error handling runs before the switch, so no success
     * handler runs for a failed request.
     */
    private UICallback<UIData> mCallBack=new UICallback<UIData>() {
        @Override
        public void callback(UIData uiData) {
            if (view == null)
                return;
            int messageId=uiData.getFuncId();
            int errorCode = uiData.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            if(errorCode != 0){
                view.showError(errorCode);
                return;
            }
            switch (messageId){
                case 369098768:
                case 369098771:
                    view.handleOrgApply();
                    break;
                case 369098769:
                    view.handleApplyAdd();
                    break;
                case 369098779:
                    // Under this id the data is cast unchecked to a member list before being
                    // handed to the view.
                    List<OrgMemberEntry> entries= (List<OrgMemberEntry>) uiData.getData();
                    view.handleGetOrgUsers(entries);
                    break;
                case 369098777:
                    view.handleSubOrg();
                    break;

                case 369098796:
                    // Under this id the payload is a String that the view shows as a tip.
                    String result= (String) uiData.getData();

                    view.showTip(result);
                    break;
            }
        }

    };



    /**
     * Set once by the constructor and cleared only by recycle. The null checks in every callback
     * depend on it, so that late replies are dropped.
     */
    private OrgDetailContract.View view;


    /**
     * Package-private, so only code in this package can create it. Registration comes last, after
     * the view field is set and the view knows its presenter.
     */
    OrgDetailPresenter(OrgDetailContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        registNotify();
    }


    /**
     * Each registration here has a matching removal in unRegistNotify. Adding one without the
     * other leaves a listener subscribed after recycle.
     */
    private void registNotify() {
        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);
        YueyunClient.getOrgService().registOrgUserChangeNotify(mOrgUserChangeNotify);
        YueyunClient.getOrgService().registNotifier(369123584,mNotify);
        YueyunClient.getOrgService().registNotifier(369098761,mNotify);
        YueyunClient.getFriendService().registNotifier(318767616,mNotify);
        YueyunClient.getFriendService().registNotifier(318768128,mNotify);
        YueyunClient.getFriendService().registNotifier(318768384,mNotify);
    }

    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
        YueyunClient.getOrgService().unRegistNotifier(369123584,mNotify);
        YueyunClient.getOrgService().unRegistOrgUserChangeNotify(mOrgUserChangeNotify);
        YueyunClient.getOrgService().unRegistNotifier(369098761,mNotify);
        YueyunClient.getFriendService().unRegistNotifier(318767616,mNotify);
        YueyunClient.getFriendService().unRegistNotifier(318768128, mNotify);
        YueyunClient.getFriendService().unRegistNotifier(318768384,mNotify);
    }

    @Override
    public void loadOrgArticalUp(String orgId) {
        YueyunClient.getOrgService().getOrgArticalsUp(orgId, mArticalListCallback);
    }

    @Override
    public void loadOrgArticalDown(String orgId, long releaseTime) {
        YueyunClient.getOrgService().getOrgArticalsDown(orgId, releaseTime, mArticalListCallback);
    }

    @Override
    public void getOrgLeaveMsgUp(String orgId) {
        YueyunClient.getOrgService().getOrgLeaveMsgsUp(orgId,mCallback);

    }

    @Override
    public void recycle() {
        // Unregistering first stops new pushes. Clearing the view afterwards sends replies to
        // requests still in flight into the null checks, where they are dropped.
        unRegistNotify();
        this.view = null;
    }

    @Override
    public void getOrgLeaveMsgDown(String orgId, long releaseTime) {
        // The service takes releaseTime before orgId, the reverse of the article loader's order,
        // so the arguments are swapped here.
        YueyunClient.getOrgService().getOrgLeaveMsgsDown(releaseTime, orgId,mCallback);


    }

    @Override
    public void reqOrgService(String orgId) {
        YueyunClient.getOrgService().reqOrgService(orgId,mCallBack);
    }

    /**
     * Returns synchronously from the service rather than through a callback.
     */
    @Override
    public OrgEntity getOrgDetailAutoReq(String orgID) {
      return   YueyunClient.getOrgService().getOrgDetailAutoReq(orgID);
    }

    @Override
    public void queryPartOrgMembers(String orgId) {
        // Passes 0 as the second argument; the result arrives later in mCallBack.
        YueyunClient.getOrgService().queryOrgainzeMembersByPage(orgId, 0,mCallBack);
    }

    @Override
    public void reqAnsInviteOrganize(int inviteId, String orgId, int inviteType, int response) {
        // The constant 3 is passed along with the caller's arguments; reqApplyJoinOrganize and
        // reqQuitOrganize pass the same value.
        YueyunClient.getOrgService().reqAnsInviteOrganize(inviteId, orgId, inviteType, response,3,mCallBack);
    }

    @Override
    public void reqSign(String orgId, String longitude, String latitude) {
        YueyunClient.getOrgService().reqSign(orgId,longitude,latitude,mCallBack);
    }

    @Override
    public void reqSubOrganize(String orgId) {
        YueyunClient.getOrgService().reqSubOrganize(orgId,mCallBack);
    }


    /**
     * reqQuitOrganize and reqUnsubscribeOrganize call the same service method and differ only in
     * the constant passed, 3 versus 1.
     */
    @Override
    public void reqQuitOrganize(String orgId) {
        YueyunClient.getOrgService().reqReleaseRelationship(orgId,3,mCallBack);
    }

    @Override
    public void reqUnsubscribeOrganize(String orgId) {
        YueyunClient.getOrgService().reqReleaseRelationship(orgId,1,mCallBack);
    }

    @Override
    public void reqDelOrg(String orgId, String content) {
        // The current user's name from the auth service is sent with the request.
        YueyunClient.getOrgService().reqDelOrg(orgId,content,
                YueyunClient.getAuthService().getSelfName(), mCallBack);
    }

    /**
     * This and the remaining methods are synchronous look-ups that return the service's answer
     * directly, without touching the view or progress state.
     */
    @Override
    public NotifyEntry queryApplyNotify(String notifyId) {
        return YueyunClient.getOrgService().queryApplyNotify(notifyId);
    }

    @Override
    public void reqApplyJoinOrganize(String orgId,String applyInfo) {
        YueyunClient.getOrgService().reqApplyJoinOrganize(orgId,applyInfo,3,mCallBack);
    }

    @Override
    public String queryOrgName(String orgId) {
        return YueyunClient.getOrgService().queryOrgName(orgId);
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    @Override
    public boolean isSubed(String orgId) {
        return YueyunClient.getOrgService().isSubed(orgId);
    }

    @Override
    public boolean isJoined(String orgId) {
        // isJoined is answered by the service's isMember check.
        return YueyunClient.getOrgService().isMember(orgId);
    }


}
