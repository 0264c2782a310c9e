/*
 * Pairs the article search screen's view callbacks with the presenter requests that trigger them:
 * local and global article search, recommended and name-searched organisations, and browse
 * history, plus organisation change notices sent to the view.
 */
package com.dravivan.org.mvp.searchactical;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public interface HomeArticleSearchContract {

    interface View extends BaseView<Presenter> {

        void handleSearchResult(List<Artical> articals);

        void handleOrgChange(OrgChangeNotify notify);

        void handleGetRecommondOrgs(List<OrgEntity> orgEntities);

        void handleOrgSearch(List<OrgEntity> orgEntities);
    }


    interface Presenter extends BasePresenter {

        /**
         * Local search takes a keyword and a starting value, while global search narrows by
         * organisation id and page.
         */
        void reqArticleSearchLocal(String key, final long startId);

        void reqArticleSearchGlobal(String key, final long orgID, final int page);

        void reqGetRecommendOrg();

        void searchOrgByName(String orgName, int page);

        void insertBrowHistory(Artical articalID);

    }


}
