/*
 * Connects the collection view to the circle service. List loads and deletions go to the service
 * with callbacks held in fields, and a change listener stays registered for the presenter's
 * lifetime. Each callback drops its result once recycle has cleared the view, so the owner must
 * call recycle when the view goes away.
 */
package com.dravivan.circle.circlenew.mvp.collection;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;

class CollectionPresenter implements CollectionContract.Presenter {
    private CollectionContract.View view;

    CollectionPresenter(CollectionContract.View view) {
        this.view = view;
        // Registration starts in the constructor, so every presenter must be paired with a recycle
        // call that unregisters the same listener.
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getCircleService().registCollectionChangeNotify(mCollectionChange);
    }

    private void unRegistNotify() {
        YueyunClient.getCircleService().unRegistCollectionChangeNotify(mCollectionChange);
    }

    @Override
    public void recycle() {
        unRegistNotify();
        // Clearing the view makes any callback arriving later return without touching the screen.
        this.view = null;
    }

    @Override
    public String queryOrgName(String orgId) {
        return YueyunClient.getOrgService().queryOrgName(orgId);
    }

    @Override
    public void reqDelCollectShare(String collectId) {
        YueyunClient.getCircleService().reqDelCollection(collectId, callback);
    }

    @Override
    public void loadMyCollectionUp() {
        YueyunClient.getCircleService().loadMyCollectionUp(mCollectionListCallback);
    }

    @Override
    public void loadMyCollectionDown(long collectTime, boolean refresh) {
        YueyunClient.getCircleService().loadMyCollectionDown(collectTime, refresh, mCollectionListCallback);
    }

    private INotifyCallBack<CollectionListCallback> mCollectionListCallback = new INotifyCallBack<CollectionListCallback>() {

        @Override
        public void notifyCallBack(CollectionListCallback callback) {
            if (view == null) {
                return;
            }
            // Loading and the pull-to-refresh spinner are ended before the error check, so they
            // stop whether or not the load failed.
            view.hideLoading();
            view.completeRefresh();
            if (callback.getErrorCode() != 0) {
                view.showError(callback.getErrorCode());
                return;
            }

            // The refresh type lets the view tell a full reload from an appended page.
            view.handleGetCollectionList(callback.getRefreshType(), callback.getCollectionEntities());
        }
    };

    private INotifyCallBack<CollectionChangeNotify> mCollectionChange = new INotifyCallBack<CollectionChangeNotify>() {

        @Override
        public void notifyCallBack(CollectionChangeNotify collectionEntity) {
            if (view == null) {
                return;
            }
            view.handleCollectionChange(collectionEntity);
        }
    };

    private UICallback<UIData> callback = new UICallback<UIData>() {
        @Override
        public void callback(UIData data) {
            if (view == null) {
                return;
            }
            int errorCode = data.getErrorCode();
            // A successful delete reports nothing here; the list changes only through the change
            // listener.
            if (errorCode != 0) {
                view.showError(errorCode);
            }
        }
    };
}
