/*
 * Connects org service notifications to the list view and passes data queries through to the SDK
 * services. The constructor stores the view, hands this presenter to it, and registers one UI
 * notifier under three func ids across the org and old-enterprise services, plus an org-change
 * listener. recycle removes each of those registrations and drops the view. The data getters and
 * reqEnterprisePost call straight through to YueyunClient.
 */
package com.dravivan.org.mvp.orglist;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public class OrgHomeListPresenter implements OrgHomeListContract.Presenter {

    private OrgHomeListContract.View view;

    /**
     * Unlike mNotify, this listener does no null check on view; recycle unregisters it before
     * clearing view.
     */
    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify orgChangeNotify) {
            view.handleOrgChange(orgChangeNotify);
        }
    };

    private UINotify<UIData> mNotify = new UINotify<UIData>() {

        @Override
        public void notify(UIData data) {
            // After recycle sets view to null, a late notification is dropped here.
            if (view == null) {
                return;
            }
            int ret = data.getFuncId();
            // Each case matches one id registered in registNotify, and any other id is ignored.
            switch (ret){
                case 369123584:
                    view.handleMyOrgChange();
                    break;

                case 369125376:
                    view.handleSyncList();
                    break;
                case 553648167:
                    view.handleEntPostFinish();
                    break;
            }
        }
    };

    public OrgHomeListPresenter(OrgHomeListContract.View view){
        this.view = view;
        // The view is given its presenter before registNotify runs.
        this.view.setPresenter(this);
        registNotify();
    }

    /**
     * The same mNotify instance serves all three ids; notify tells them apart by getFuncId.
     */
    private void registNotify() {
        YueyunClient.getOrgService().registNotifier(369125376, mNotify);
        YueyunClient.getOldEntService().registNotifier(553648167, mNotify);
        YueyunClient.getOrgService().registNotifier(369123584, mNotify);
        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);


    }


    /**
     * Mirrors registNotify id by id, so each registration is removed from the same service it was
     * added to.
     */
    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistNotifier(369125376, mNotify);
        YueyunClient.getOldEntService().unRegistNotifier(553648167, mNotify);
        YueyunClient.getOrgService().unRegistNotifier(369123584, mNotify);
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);

    }

    @Override
    public void recycle() {
        unRegistNotify();
        view = null;
    }

    @Override
    public List<OrgEntity> getALLVelidateOrgainzes() {
        return YueyunClient.getOrgService().getALLValidateOrgs();
    }

    @Override
    public String getDefaultOrgId() {
        return YueyunClient.getOrgService().getDefaultOrgId();
    }

    @Override
    public void reqEnterprisePost() {
        // Passes no callback, so the outcome reaches the view only through whatever notification
        // the service later sends.
        YueyunClient.getOldEntService().reqEnterprisePost(null);

    }
}
