/*
 * Pairs the invite screen's view and presenter. The view receives a call when an invite finishes
 * and another when user data changes. The presenter hands back self, organization, friend and
 * member data, and sends the invite request.
 */
package com.dravivan.org.mvp.orguserlist;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.List;

public interface InviteOrgMemberContract {

    interface View extends BaseView<Presenter>{

        void handleInviteUser();

        void handleUserChange();
    }

    interface Presenter extends BasePresenter{

        int getSelfId();

        UserEntity getSelfInfo();

        OrgEntity getOrgDetailAutoReq(String orgId);

        List<UserEntity> queryAllFriendsFromDb();

        /**
         * The fragment passes the organization's name and logo id from its loaded entry, together
         * with the invited user's id.
         */
        void reqInviteUser(String orgId, String name, String logoId,
                           int userId);

        UserEntity getUserInfo(int creater);

        String getUserNick(int userId);

        void queryOrgUserIds(String orgId, List<Integer> mMembers);
    }
}
