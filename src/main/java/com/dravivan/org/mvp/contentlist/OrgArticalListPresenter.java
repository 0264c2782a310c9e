/*
 * Connects an org article list view to the org service of YueyunClient. The constructor links the
 * view to this presenter, then subscribes a push listener under one numeric function id and an
 * org-change listener; recycle() removes both and drops the view. Upward and downward list loads
 * both report through one shared callback, which stops the progress and refresh indicators and
 * then passes either the error code or the result to the view. Pushes carrying an OrgArtical and
 * org changes are forwarded to the view as they arrive.
 */
package com.dravivan.org.mvp.contentlist;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;

class OrgArticalListPresenter implements OrgArticalListContract.Presenter {

    public static final String TAG = OrgContentListContract.class.getSimpleName();

    private OrgArticalListContract.View view;

    /**
     * 内容推送
     */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        @Override
        public void notify(UIData data) {
            // Pushes that arrive after recycle() has cleared the view are dropped here.
            if(view==null) {
                return;
            }
            int funcId = data.getFuncId();
            Object object = data.getData();

            // Only the id registered in registNotify is handled, and its payload is cast to
            // OrgArtical.
            switch (funcId) {
                case 369098761:
                    OrgArtical org = (OrgArtical) object;
                    view.handleOrgArticalPush(org);
                    break;
            }
        }
    };

    /**
     * 推文列表返回结果
     */
    private INotifyCallBack<OrgArticalListCallback> mArticalListCallback = new INotifyCallBack<OrgArticalListCallback>() {
        @Override
        public void notifyCallBack(OrgArticalListCallback param) {
            if(view==null) {
                return;
            }
            int error = param.getErrorCode();
            // The indicators stop before the error check, so they end on failure as well as on
            // success; a nonzero code goes to showError and the list handler is skipped.
            view.dismissProgress();
            view.completeRefresh();
            if (error != 0) {
                view.showError(error);
                return;
            }
            view.handleOrgArticalListCallback(param);
        }
    };

    /**
     * 组织信息变更
     */
    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify param) {
            view.handleOrgChange(param);
        }
    };


    OrgArticalListPresenter(OrgArticalListContract.View view){
        this.view = view;
        view.setPresenter(this);
        // Registration comes after the view is stored, so a callback that fires straight away
        // finds a view.
        registNotify();
    }

    private void registNotify(){
        YueyunClient.getOrgService().registNotifier(369098761, mNotify);
        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);
    }

    @Override
    public void recycle() {
        // The same listener instances given in registNotify are removed, so these fields must not
        // be reassigned between the two calls.
        unRegistNotify();
        view = null;
    }

    private void unRegistNotify(){
        YueyunClient.getOrgService().unRegistNotifier(369098761, mNotify);
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
    }

    @Override
    public int queryDraftsCount() {
        return YueyunClient.getOrgService().queryDraftsCount();
    }

    @Override
    public boolean isMember(String owner) {
        return YueyunClient.getOrgService().isMember(owner);
    }

    @Override
    public void loadOrgArticalUp(String orgId) {
        YueyunClient.getOrgService().getOrgArticalsUp(orgId, mArticalListCallback);
    }

   @Override
   public void loadOrgArticalDown(String orgId, long versionOrg) {
       YueyunClient.getOrgService().getOrgArticalsDown(orgId, versionOrg, mArticalListCallback);
   }
}
