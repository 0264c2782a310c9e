/*
 * A narrower MVP contract for the organization detail screen: its view gets article, leave message
 * and change callbacks, and its presenter covers article loading, subscription, quitting, deletion
 * and leave messages.
 */
package com.dravivan.org.mvp.orgdetail;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

public interface OrgDetailContractxh {

    interface View extends BaseView<Presenter> {

        void handleMyOrgChanged();

        void handleOrgContentPush(OrgArtical artical);

        void handleOrgArticalListCallback(OrgArticalListCallback callback);

        /**
         * Receives the whole LeaveMsgListCallback rather than the separate org id, type and list
         * that OrgDetailContract's view takes.
         */
        void handleGetLeaveMsgList(LeaveMsgListCallback callback);

        void handleOrgChange(OrgChangeNotify notify);

    }

    interface Presenter extends BasePresenter {
        void loadOrgArticalUp(String orgId);

        void loadOrgArticalDown(String orgId, long subject);

        void reqDelOrg(String orgId, String password);

        /*订阅*/
        void reqSubOrganize(String orgId);

        /*退订*/
        void reqUnsubscribeOrganize(String orgId);


        void reqQuitOrganize(String orgId);

        void getOrgLeaveMsgUp(String orgId);

        void getOrgLeaveMsgDown(String orgId, long lastUpdateTime);

        boolean isJoined(String orgid);

        boolean isSubed(String orgid);


        /**
         * Returns an OrgEntity directly, unlike the void request methods above.
         */
        OrgEntity getOrgDetailAutoReq(String orgId);

    }
}
