/*
 * Forwards article requests to the content and org services and hands their asynchronous results
 * to the bound view. Both list callbacks follow one flow: dismiss the progress and refresh
 * indicators, report a non-zero error code, then pass the callback on regardless. recycle ends the
 * pairing by unregistering the org-change listener and clearing the view.
 */
package com.dravivan.org.homepage;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;

public class ContentArticlePresenter implements ContentArticleContract.Presenter {


    private ContentArticleContract.View view;

    /**
     * The view is bound and given its presenter before registering. mOrgChangeNotify is a field
     * initializer, so it is already set when registNotify runs.
     */
    ContentArticlePresenter(ContentArticleContract.View view) {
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
        // After this, list callbacks that still arrive return early on their null check.
        view = null;
    }

    private void unRegistNotify() {
        YueyunClient.getOrgService().unRegistOrgChangeNotify(mOrgChangeNotify);
    }

    private INotifyCallBack<ContentArticalListCallback> mArticalListCallback = new INotifyCallBack<ContentArticalListCallback>() {
        @Override
        public void notifyCallBack(final ContentArticalListCallback obj) {
            if (view == null) return;
            int errorCode = obj.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            if (errorCode != 0) {
                view.showError(errorCode);
            }
            // Called even when errorCode is non-zero, so the view must cope with a failed callback
            // itself.
            view.handleOrgArticalListCallback(obj);
        }
    };

    private INotifyCallBack<OrgChangeNotify> mOrgChangeNotify = new INotifyCallBack<OrgChangeNotify>() {
        @Override
        public void notifyCallBack(final OrgChangeNotify org) {
            view.handleOrgChange(org);
        }
    };

    private INotifyCallBack<ContentArticalListCallback> mArticalListNextCallback = new INotifyCallBack<ContentArticalListCallback>() {
        @Override
        public void notifyCallBack(final ContentArticalListCallback obj) {
            if (view == null) return;
            int errorCode = obj.getErrorCode();
            view.dismissProgress();
            view.completeRefresh();
            if (errorCode != 0) {
                view.showError(errorCode);
            }
            // Called even on error, after the indicators are dismissed, matching the article list
            // callback.
            view.handleContentNextCallback(obj);
        }
    };

    @Override
    public void loadContentArticalDown(int seqId, long timeStamp, int count, boolean isHot) {
        YueyunClient.getContentService().getContentArticals(seqId, timeStamp, count, isHot, mArticalListCallback);
    }

    @Override
    public void getContentNext(int count) {
        YueyunClient.getContentService().getContentNext(count, mArticalListNextCallback);
    }

    @Override
    public void insertBrowHistory(ContentArtical artical) {
        // Records the article by its content id and publish time.
        YueyunClient.getOrgService().addBrowHistory(artical.getContentId(), artical.getPubTime());
    }

    @Override
    public String getOrgName(String id) {
        // A null or empty id returns an empty string without querying the org service.
        if(TextUtils.isEmpty(id)) return "";
        return YueyunClient.getOrgService().queryOrgName(id);
    }
}
