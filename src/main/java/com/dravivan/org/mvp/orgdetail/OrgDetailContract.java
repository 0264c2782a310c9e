/*
 * Pairs the view and presenter interfaces of the organization detail screen in MVP form. The
 * presenter takes requests about an organization, such as articles, leave messages, membership,
 * subscription and signing. The view receives results and change notifications through its handle
 * methods.
 */
package com.dravivan.org.mvp.orgdetail;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;

import java.util.List;

public interface OrgDetailContract {

    /**
     * Methods the presenter calls to push results and notifications to the screen.
     */
    interface View extends BaseView<Presenter> {

        void handleSubOrg();

        void handleMyOrgChange();

        void handleOrgContentPush(OrgArtical artical);

        void handleOrgArticalListCallback(OrgArticalListCallback callback);

        /**
         * Passes the org id and refresh type along with the list, so the view can tell which
         * organization and which kind of refresh the messages belong to.
         */
        void handleGetLeaveMsgList(String orgId, LeaveMsgListCallback.RefreshType type, List<OrgLeaveMsgEntity> list);

        /*申请加入*/
        void handleOrgApply();

        void handleOrgChange(OrgChangeNotify notify);

        void handleApplyAdd();

        void handleOrgUserChange(OrgUserChangeNotify notify);

        /**
         * 成员列表获得
         *
         * @param userEntities 成员列表
         */
        void handleGetOrgUsers(List<OrgMemberEntry> userEntities);

        void handleUserChange();

    }

    /**
     * The void methods return nothing directly; getSelfId, the two query methods,
     * getOrgDetailAutoReq, isJoined and isSubed hand their answer back to the caller.
     */
    interface Presenter extends BasePresenter {
        void loadOrgArticalUp(String orgId);

        void loadOrgArticalDown(String orgId, long subject);

        void reqDelOrg(String orgId, String password);

        /*订阅*/
        void reqSubOrganize(String orgId);

        /*退订*/
        void reqUnsubscribeOrganize(String orgId);

        /*加入组织*/
        void reqApplyJoinOrganize(String orgId, String reason);

        /*获得组织服务列表*/
        void reqOrgService(String orgId);

        /*处理申请加入组织*/
        void reqAnsInviteOrganize(int orgId, String userId, int answer, int sex);

        void reqQuitOrganize(String orgId);

        /*签到签退*/
        void reqSign(String orgId, String userId, String signCode);

        int getSelfId();

        //根据orgid 查询申请信息
        NotifyEntry queryApplyNotify(String orgId);

        //根据orgid 查询orgName
        String queryOrgName(String orgId);

        OrgEntity getOrgDetailAutoReq(String orgId);

        void queryPartOrgMembers(String orgId);

        void getOrgLeaveMsgUp(String orgId);

        void getOrgLeaveMsgDown(String orgId, long lastUpdateTime);

        boolean isJoined(String orgid);

        boolean isSubed(String orgid);


    }
}
