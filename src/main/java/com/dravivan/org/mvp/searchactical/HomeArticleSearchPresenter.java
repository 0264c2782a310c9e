/*
 * Forwards the article search screen's requests to the Yueyun SDK services and routes their
 * asynchronous replies back to the view. Article searches share searchCallback, while
 * recommended-org and org-by-name requests share mCallback, which tells them apart by function id.
 * Both callbacks return early once recycle has cleared the view, and the constructor hands itself
 * to the view through setPresenter.
 */
package com.dravivan.org.mvp.searchactical;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleSearchCallback;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public class HomeArticleSearchPresenter implements HomeArticleSearchContract.Presenter {

    private HomeArticleSearchContract.View view;

    public HomeArticleSearchPresenter(HomeArticleSearchContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }


    /**
     * Hides progress first. It then either shows the non-zero error code or casts the payload to
     * ArticleSearchCallback and passes its article list to the view.
     */
    private INotifyCallBack<UIData> searchCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (view == null) {
                return;
            }
            view.dismissProgress();
            if (data.getErrorCode() != 0) {
                view.showError(data.getErrorCode());
                return;
            }

            if (data.getErrorCode() == 0) {
                ArticleSearchCallback callback = (ArticleSearchCallback) data.getData();
                view.handleSearchResult(callback.getArticals());
            }

        }
    };

    @Override
    public void reqArticleSearchGlobal(String key, long orgID, int page) {
        YueyunClient.getArticalService().reqArticleSearchGlobal(key, orgID, page, searchCallback);
    }

    private void registNotify() {
        YueyunClient.getOrgService().registOrgChangeNotify(mOrgChangeNotify);
    }

    @Override
    public void reqArticleSearchLocal(String key, long changeTime) {
        YueyunClient.getArticalService().reqArticleSearchLocal(key, changeTime, searchCallback);
    }

    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
    }

    @Override
    public void recycle() {
        // Once the view is null, replies that reach either callback return early.
        this.view = null;
    }


    private UICallback<UIData> mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            if (view == null) {
                return;
            }

            // Refresh and progress indicators are stopped before the error check, so they stop on
            // success and failure alike.
            int funcId = data.getFuncId();
            int errCode = data.getErrorCode();
            view.completeRefresh();
            view.dismissProgress();
            if (errCode != 0) {
                // 发生错误
                view.showError(errCode);
                return;
            }

            // 按名称搜索机构
            if (funcId == 369098776) {
                // The org-by-name reply and the recommendation reply both carry a list of
                // OrgEntity. A reply with any other function id only stops the indicators.
                List<OrgEntity> dataMap = (List<OrgEntity>) data.getData();
                view.handleOrgSearch(dataMap);

            // 推荐机构
            } else if (funcId == ClassDefine.FUNC_ID_CMD_XH_ORG) {
                List<OrgEntity> list = (List<OrgEntity>) data.getData();
                view.handleGetRecommondOrgs(list);
            }
        }
    };


    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(OrgChangeNotify orgChangeNotify) {
            view.handleOrgChange(orgChangeNotify);
        }
    };


    @Override
    public void reqGetRecommendOrg() {
        // Asks the class service for recommended organisations with -1 as the first argument; the
        // reply arrives in mCallback.
        YueyunClient.getClassSercice().reqRecommendOrg(-1, mCallback);
    }

    @Override
    public void searchOrgByName(String orgName, int page) {
        YueyunClient.getOrgService().reqSearchOrgByName(orgName, page, mCallback);
    }

    @Override
    public void insertBrowHistory(Artical articalID) {
        // Records a browse history entry from the article's content id and publish time, so the
        // article passed in must not be null.
        YueyunClient.getOrgService().addBrowHistory(articalID.getContentId(), articalID.getPubTime());
    }


}
