/*
 * Contract for the organisation search screen: the view receives recommended orgs, name-search
 * results and org change notices, and the presenter offers the two requests that produce them.
 */
package com.dravivan.org.mvp.searchorg;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public interface SearchOrgContract {

    interface View extends BaseView<Presenter> {

        void handleOrgChange(OrgChangeNotify orgChangeNotify);

        void handleGetRecommondOrgs(List<OrgEntity> orgEntities);

        void handleOrgSearch(List<OrgEntity> orgEntities);
    }


    interface Presenter extends BasePresenter {

        void reqGetRecommendOrg();

        void searchOrgByName(String orgName, int page);
    }
}
