/*
 * Connects an OrgListContract.View to the SDK's organization service. The constructor stores the
 * view, passes itself to view.setPresenter, and registers three id-based notifiers plus an
 * org-change notifier. recycle undoes each registration and nulls the view, so the view calls it
 * when it is destroyed. Notifier and sync results become view calls, and the data getters delegate
 * straight to the org service.
 */
package com.dravivan.org.mvp.orglist;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public class OrgListPresenter implements OrgListContract.Presenter {

    private OrgListContract.View view;

    /**
     * Routes each registered notifier id to its view handler. Ids not listed are ignored, and
     * events that arrive after recycle are dropped by the null check.
     */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData uiData) {
            if (view == null)
                return;
            int funId = uiData.getFuncId();
            switch (funId) {
                case 369125376:// 企业列表更新完成
                    view.handleOrgSyncCompleted();
                    break;
                case 369123584:// 我的企业变更
                    view.handleMyOrgChange();
                    break;
                case 553648167:
                    view.handleEntPostFinish();
                    break;
            }
        }
    };

    /**
     * This callback has no null check on view. recycle therefore unregisters it before it clears
     * view.
     */
    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify orgChangeNotify) {
            view.handleOrgChange(orgChangeNotify);
        }
    };

    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            if (null == view) {
                return;
            }
            // Progress is dismissed on every result. A non-zero error code is passed to showError
            // first, and handleSyncOrganizeList runs in both cases.
            int errorCode = data.getErrorCode();
            view.dismissProgress();
            if (errorCode != 0) {
                view.showError(errorCode);
            }
            view.handleSyncOrganizeList();
        }
    };


    public OrgListPresenter(OrgListContract.View view) {
        this.view = view;
        // Called from the constructor, so a view can create the presenter with new and then read
        // it from its own field right away.
        view.setPresenter(this);
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getOldEntService().registNotifier(553648167,
                mNotify);
        YueyunClient.getOrgService().registNotifier(369125376, mNotify);
        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);
        YueyunClient.getOrgService().registNotifier(369123584, mNotify);
    }

    private void unRegistNotify() {
        YueyunClient.getOldEntService().unRegistNotifier(553648167
                , mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369125376, mNotify);
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
        YueyunClient.getOrgService().unRegistNotifier(369123584, mNotify);
    }

    @Override
    public void recycle() {
        unRegistNotify();
        view = null;
    }

    @Override
    public void syncOrganizeList() {
        YueyunClient.getOrgService().syncOrganizeList(mCallback);
    }

    @Override
    public void getAllSubedOrgs(List<OrgEntity> orgEntitys) {
        YueyunClient.getOrgService().getAllSubedOrgs(orgEntitys);
    }

    @Override
    public List<OrgEntity> getALLValidateOrgs() {
        return YueyunClient.getOrgService().getALLValidateOrgs();
    }

    @Override
    public void getAllJoinedOrgs(List<OrgEntity> orgEntitys) {
        YueyunClient.getOrgService().getAllJoinedOrgs(orgEntitys);
    }

    @Override
    public String getDefaultOrgId() {
        return YueyunClient.getOrgService().getDefaultOrgId();
    }
}
