/*
 * Connects the org content-list screen to the org service of YueyunClient and relays service
 * events back to that screen. The constructor attaches the presenter to the view and registers two
 * listeners: mNotify for the pushed-content notification id, and mOrgChangeNotify for org changes.
 * recycle unregisters both and clears the view, and that view reference is the state that the
 * listeners check before they touch the screen. loadContentUp and loadContentDown pass mCallBack
 * and report their results through it later. The push-list, draft, name, status and membership
 * calls return the service's answer directly.
 */
package com.dravivan.org.mvp.contentlist;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class OrgContentListPresenter implements OrgContentListContract.Presenter {
    /**
     * The tag is built from the contract interface's simple name, so log lines show
     * OrgContentListContract rather than this class.
     */
    public static final String TAG = OrgContentListContract.class.getSimpleName();

    /**
     * Set in the constructor and cleared by recycle; mNotify and mCallBack drop events once it is
     * null.
     */
    private OrgContentListContract.View view;

    /**
     * Receives the notifications that registNotify subscribes under 369098761.
     */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData data) {

            // After recycle the view is gone, so the event is ignored instead of reaching a
            // released screen.
            if (view == null) {
                return;
            }

            int serviceId = data.getMid();
            int funcId = data.getFuncId();
            Object object = data.getData();

            YLog.d(TAG, "notify  serviceId:"+ serviceId + "  notifyId:"+funcId);

            // broadcast content push
            if (funcId == 369098761) {
                // The cast relies on this id always carrying an OrganizeContent payload; events
                // with any other id are only logged.
                OrganizeContent organizeContent = (OrganizeContent) object;
                OrgContentListPresenter.this.view.handleOrgContentPush(organizeContent);
            }
        }
    };

    /**
     * Registered and unregistered together with mNotify, and it forwards every change to the view
     * as is.
     */
    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify change) {
            OrgContentListPresenter.this.view.handleOrgChange(change);
        }
    };

    /**
     * Shared by loadContentUp and loadContentDown, so one handler serves both paging directions.
     */
    private UICallback<UIData> mCallBack = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {

            if (view == null) {
                return;
            }

            int serviceId = data.getMid();
            int funcId = data.getFuncId();
            int errCode = data.getErrorCode();

            YLog.d(TAG, "callback  serviceId:"+ serviceId + "  funcId:"+funcId);

            // Loading state ends before the error check, so a success and a failure both stop the
            // spinner and the pull-to-refresh.
            OrgContentListPresenter.this.view.dismissProgress();
            OrgContentListPresenter.this.view.completeRefresh();

            // A non-zero code goes to the view and stops dispatch, so no payload is cast on
            // failure.
            if (errCode != 0) {
                OrgContentListPresenter.this.view.showError(errCode);
                return;
            }

            // content list load response
            if (funcId == 369098749) {
                // Only this func id carries an OrgContentListCallback; any other successful
                // response just ends the loading state.
                OrgContentListCallback callback = (OrgContentListCallback) data.getData();
                OrgContentListPresenter.this.view.handleOrgContentListCallback(callback);
            }
        }
    };

    /**
     * Registration happens here, so each presenter needs a matching recycle call to detach its
     * listeners from the service.
     */
    OrgContentListPresenter(OrgContentListContract.View view) {
        this.view = view;
        view.setPresenter(this);

        registNotify();
    }

    /**
     * @Description 注册通知监听器
     */
    private void registNotify() {
        // unRegistNotifier must get the same id and the same listener instance, which is why
        // mNotify is kept in a field.
        YueyunClient.getOrgService().registNotifier(369098761, mNotify);

        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);;
    }

    @Override
    public void recycle() {
        // Listeners are unregistered first; a callback that is already on its way then finds view
        // null and returns.
        unRegistNotify();
        view = null;
    }

    /**
     * @Description 取消通知监听器
     */
    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistNotifier(369098761, mNotify);

        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);;
    }

    @Override
    public void loadContentUp(String orgId, int offSet) {
        // Nothing is returned; the page arrives later in mCallBack.
        YueyunClient.getOrgService().loadContentUp(orgId, offSet, mCallBack);
    }

    @Override
    public List<OrganizeContent> loadPushContentList(String orgId, int offSet) {
        // Unlike loadContentUp, this is synchronous and the list comes back as the return value.
        return YueyunClient.getOrgService().loadPushContentList(orgId, offSet);
    }

    @Override
    public void loadContentDown(String orgId, int frontId, int offSet) {
        // frontId and offSet go to the service unchanged; the result reaches the view through
        // mCallBack.
        YueyunClient.getOrgService().loadContentDown(orgId, frontId, offSet, mCallBack);
    }

    @Override
    public List<OrganizeContent> onPullUpPushContentToRefresh(String orgId, int contextId, int offSet) {
        return YueyunClient.getOrgService().onPullUpPushContentToRefresh(orgId, contextId, offSet);
    }

    @Override
    public List<OrganizeContent> onPullDownPushContentToRefresh(String orgId, int contextId, int offset) {
        return YueyunClient.getOrgService().onPullDownPushContentToRefresh(orgId, contextId, offset);
    }

    @Override
    public int queryDraftsCount() {
        return YueyunClient.getOrgService().queryDraftsCount();
    }

    @Override
    public String queryOrganizeName(String orgId) {
        return YueyunClient.getOrgService().queryOrgName(orgId);
    }

    @Override
    public void updateContentStatus(String orgId, int contentId) {
        YueyunClient.getOrgService().updateContentStatus(orgId, contentId);
    }

    @Override
    public boolean isMember(String orgId) {
        return YueyunClient.getOrgService().isMember(orgId);
    }
}
