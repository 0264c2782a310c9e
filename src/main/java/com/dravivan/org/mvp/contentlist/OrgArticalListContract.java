/*
 * The activity is the View and receives its presenter through setPresenter. The presenter answers
 * both loads by calling handleOrgArticalListCallback, and it delivers pushed articles and
 * organisation changes through the other two View methods.
 */
package com.dravivan.org.mvp.contentlist;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;

/**
 * Contract between an organisation's article list and its presenter: paged loads, pushed
 * articles and changes of the organisation.
 */
public interface OrgArticalListContract {

    /**
     * Each callback carries an orgId, so a view can drop answers meant for another organisation.
     */
    interface View extends BaseView<Presenter> {
        void handleOrgArticalPush(OrgArtical artical);

        void handleOrgArticalListCallback(OrgArticalListCallback callback);

        void handleOrgChange(OrgChangeNotify notify);
    }

    /**
     * recycle, from BasePresenter, is called by the view as it is destroyed.
     */
    interface Presenter extends BasePresenter {
        int queryDraftsCount();

        boolean isMember(String orgId);

        /** The newest page; handleOrgArticalListCallback follows. */
        void loadOrgArticalUp(String orgId);

        /** The page older than the timestamp; handleOrgArticalListCallback follows. */
        void loadOrgArticalDown(String orgId, long versionOrg);
    }
}
