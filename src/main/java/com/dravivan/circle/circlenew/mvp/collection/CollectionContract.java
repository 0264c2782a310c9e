/*
 * Defines the two sides of the collection list screen. The presenter issues list loads, deletions
 * and organization name lookups. The view receives loaded pages with their refresh type, the end
 * of a refresh, and add or remove change notices.
 */
package com.dravivan.circle.circlenew.mvp.collection;

import com.dravivan.circle.circlenew.mvp.BasePresenter;
import com.dravivan.circle.circlenew.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;

import java.util.List;

interface CollectionContract {
    interface View extends BaseView {
        void handleGetCollectionList(CollectionListCallback.RefreshType refreshType, List<CollectionEntity> collectionEntities);
        void completeRefresh();
        void handleCollectionChange(CollectionChangeNotify changeNotify);
    }

    interface Presenter extends BasePresenter {
        String queryOrgName(String orgId);

        void reqDelCollectShare(String collectId);

        void loadMyCollectionUp();
        void loadMyCollectionDown(long collectTime, boolean refresh);
    }
}
