/*
 * Pairs the organisation home list view with its presenter. The presenter supplies the default org
 * id and the list of valid organisations, and it can request enterprise posts. The view reloads on
 * changes to my organisations, the synced list or posts, or it applies a single organisation
 * change.
 */
package com.dravivan.org.mvp.orglist;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public interface OrgHomeListContract {

    interface View extends BaseView<Presenter> {

        void handleMyOrgChange();

        /**
         * 展示我的组织信息
         */
        void handleSyncList();

        /**
         * 处理企业组织变化
         */
        void handleOrgChange(OrgChangeNotify orgChangeNotify);


        void handleEntPostFinish();
    }

    interface Presenter extends BasePresenter {

        String getDefaultOrgId();

        List<OrgEntity> getALLVelidateOrgainzes();

        /**
         * 获取企业岗位
         */
        void reqEnterprisePost();
    }
}
