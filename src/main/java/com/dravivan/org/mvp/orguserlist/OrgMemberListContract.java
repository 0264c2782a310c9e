/*
 * Pairs the organization member list view and presenter. The presenter offers member-list paging,
 * organization details, member deletion and self-id queries. The view's handle methods receive
 * change notifications, loaded member entries and deletions.
 */
package com.dravivan.org.mvp.orguserlist;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;

import java.util.List;

public interface OrgMemberListContract {

    interface View extends BaseView<Presenter>{

        void handleMyOrgChange();

        void handleOrgChange(OrgChangeNotify entity);

        void handleOrgUserChange(OrgUserChangeNotify entity);

        void updateUserChange();

        void handleGetMoreMem(List<OrgMemberEntry> entries);

        void handleOrgMemberDel();
    }

    interface Presenter extends BasePresenter{

        /**
         * Takes the user id as a String, while getSelfId returns an int.
         */
        boolean isUser(String userId);

        int getSelfId();

        void reqGetOrganizeUserList(String orgId, int count);

        OrgEntity getOrgDetailAutoReq(String orgId);

        void reqDeleteOrganizeUser(String orgId, int userId);
    }
}
