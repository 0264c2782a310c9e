/*
 * Connects the org-search view to the SDK client. The constructor binds itself to the view and
 * registers for organization change notifications. Recommended-org requests and name searches both
 * reply through the shared mCallback, which sends each result to the matching view method by
 * function id. recycle unregisters the notification listener and drops the view, and any callback
 * that arrives after that returns early.
 */
package com.dravivan.org.mvp.searchorg;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;

import java.util.List;

public class SearchOrgPresenter implements SearchOrgContract.Presenter {
    private SearchOrgContract.View view;

    SearchOrgPresenter(SearchOrgContract.View view) {
        this.view = view;
        view.setPresenter(this);
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);
    }

    @Override
    public void recycle() {
        unRegistNotify();
        // With view cleared, any mCallback response that arrives late is ignored.
        view = null;
    }

    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
    }

    @Override
    public void reqGetRecommendOrg() {
        YueyunClient.getClassSercice().reqRecommendOrg(-1, mCallback);
    }

    @Override
    public void searchOrgByName(String orgName, int orgType) {
        YueyunClient.getOrgService().reqSearchOrgByName(orgName, orgType, mCallback);
    }

    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData uiData) {
            if (view == null) {
                return;
            }

            int funcId = uiData.getFuncId();
            int errorCode = uiData.getErrorCode();
            // Refresh and progress indicators are closed for every response, whether it succeeded
            // or failed, before the error code is checked.
            view.completeRefresh();
            view.dismissProgress();
            if (errorCode != 0) {
                view.showError(errorCode);
            } else {
                // search by name result
                if (369098776 == funcId) {

                    // The data is passed through as a raw List, so the view receives whatever
                    // element type the SDK returned.
                    final List searchResultInfo = (List) uiData.getData();

                        view.handleOrgSearch(searchResultInfo);


                }else if (ClassDefine.FUNC_ID_CMD_XH_ORG == funcId) {
                    // recommended organizations result
                    final List classList = (List) uiData.getData();

                    view.handleGetRecommondOrgs(classList);
                }
            }
        }
    };

    /**
     * Unlike mCallback, this listener does not check view for null. recycle unregisters the
     * listener before it clears view.
     */
    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify _notify) {
            view.handleOrgChange(_notify);
        }
    };
}
