/*
 * Declares the view and presenter pair for the organisation list. The view gets callbacks for org
 * changes, sync results and the end of an enterprise post. The presenter offers the valid orgs,
 * the default org id, a sync, and filling a given list with subscribed or joined orgs.
 */
package com.dravivan.org.mvp.orglist;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public interface OrgListContract {
    interface View extends BaseView<Presenter> {
        void handleOrgChange(OrgChangeNotify orgChangeNotify);
        void handleMyOrgChange();
        void handleOrgSyncCompleted();
        void handleEntPostFinish();
        void handleSyncOrganizeList();

    }
    interface Presenter extends BasePresenter {
        List<OrgEntity> getALLValidateOrgs();
        String getDefaultOrgId();
        void syncOrganizeList();

        void getAllSubedOrgs(List<OrgEntity> mOrgList);

        void getAllJoinedOrgs(List<OrgEntity> mOrgList);

    }
}
