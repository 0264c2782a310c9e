/*
 * Presenter for a narrower variant of the organization detail screen, bound to
 * OrgDetailContractxh, that forwards requests to the YueyunClient org service and routes replies
 * to its view. On construction it subscribes to org change pushes and two id-based org notifiers,
 * and recycle removes those three subscriptions and clears the view. Each callback first checks
 * the shared view field, so events after recycle are dropped. Article and leave-message pages have
 * their own callbacks; every other request uses one callback that only clears progress state and
 * reports a nonzero error code.
 */
package com.dravivan.org.mvp.orgdetail;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * 组织信息Presenter
 */
public class OrgDetailPresenterxh implements OrgDetailContractxh.Presenter {

    /**
     * Registered under two org-service ids only; it branches on the id in the payload and ignores
     * any other id.
     */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData uiData) {
            if (view == null)
                return;
            switch (uiData.getFuncId()) {
                // org content push
                case 369098761:
                    YLog.d("zhou","mid=0x contentPush");
                    // The push payload is cast to an article without a check.
                    OrgArtical orgArtical = (OrgArtical) uiData.getData();
                    view.handleOrgContentPush(orgArtical);
                    break;
                case 369123584:
                    view.handleMyOrgChanged();
                    break;
            }
        }
    };


    /**
     * Org change pushes go straight to the view.
     */
    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify entries) {
            if (view == null)
                return;
            view.handleOrgChange(entries);
        }
    };



    /**
     * Progress and refresh state are cleared before the error check, so the view stops waiting on
     * success and on failure alike. Only a zero code reaches the list handler.
     */
    private INotifyCallBack<OrgArticalListCallback> mArticalListCallback = new INotifyCallBack<OrgArticalListCallback>() {
        @Override
        public void notifyCallBack(OrgArticalListCallback orgArticalListCallback) {
            if (view == null)
                return;
            int errorCode = orgArticalListCallback.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            if(errorCode != 0){
                view.showError(errorCode);
                return;
            }
            view.handleOrgArticalListCallback(orgArticalListCallback);

        }
    };


    /**
     * The whole reply object is handed to the view, which unpacks the org id, refresh type and
     * contents itself.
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
            view.handleGetLeaveMsgList( callback);

        }
    };

    /**
     * The subscribe, release and delete requests share this callback. After clearing progress and
     * refresh state it shows a nonzero error code; on success nothing beyond the cleared
     * indicators is sent to the view.
     */
    private UICallback<UIData> mCallBack=new UICallback<UIData>() {
        @Override
        public void callback(UIData uiData) {
            if (view == null)
                return;
            int errorCode = uiData.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            if(errorCode != 0){
                view.showError(errorCode);
                return;
            }

        }

    };



    /**
     * Cleared by recycle; every callback tests it before use.
     */
    private OrgDetailContractxh.View view;


    /**
     * Registration comes last, after the view field is set and the view knows its presenter.
     */
    OrgDetailPresenterxh(OrgDetailContractxh.View view) {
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
        YueyunClient.getOrgService().registNotifier(369098761,mNotify);
        YueyunClient.getOrgService().registNotifier(369123584,mNotify);
    }

    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
        YueyunClient.getOrgService().unRegistNotifier(369098761,mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369123584,mNotify);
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
        // Unsubscribe first, then clear the view, so late replies fall into the null checks.
        unRegistNotify();
        this.view = null;
    }

    @Override
    public void getOrgLeaveMsgDown(String orgId, long releaseTime) {
        // The service takes releaseTime before orgId.
        YueyunClient.getOrgService().getOrgLeaveMsgsDown(releaseTime, orgId,mCallback);


    }


    @Override
    public OrgEntity getOrgDetailAutoReq(String orgID) {
      // Synchronous look-up; no callback is involved.
      return   YueyunClient.getOrgService().getOrgDetailAutoReq(orgID);
    }

    @Override
    public void reqSubOrganize(String orgId) {
        YueyunClient.getOrgService().reqSubOrganize(orgId,mCallBack);
    }


    @Override
    public void reqQuitOrganize(String orgId) {
        // The quit and unsubscribe requests share reqReleaseRelationship and differ only in the
        // constant passed, 3 or 1.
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


    @Override
    public boolean isSubed(String orgId) {
        return YueyunClient.getOrgService().isSubed(orgId);
    }

    @Override
    public boolean isJoined(String orgId) {
        // Answered by the service's isMember check.
        return YueyunClient.getOrgService().isMember(orgId);
    }


}
