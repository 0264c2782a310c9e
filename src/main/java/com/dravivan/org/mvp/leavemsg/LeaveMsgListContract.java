package com.dravivan.org.mvp.leavemsg;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

/**
 * Each list kind has an Up call for a fresh first page and a Down call that loads older items
 * before a timestamp.
 */
public interface LeaveMsgListContract {
    interface Presenter extends BasePresenter {
        int getSelfId();

        void getMyPubLeaveMsgsUp();
        void getMyPubLeaveMsgsDown(long msgTimestamp);
        void getPushLeaveMsgUp();
        void getPushLeaveMsgDown(long msgTimestamp);
        void getMyReceivedLeaveMsgsUp();
        void getMyReceivedLeaveMsgsDown(long msgTimestamp);
        void getOrgLeaveMsgUp(String orgId);
        void getOrgLeaveMsgDown(String orgId, long mLastMsgTime);

        // 清除红点
        void clearLeaveMsgRedPoint();
    }
    interface View extends BaseView<Presenter> {
        void handleGetLeaveMsgList(String orgId, LeaveMsgListCallback.RefreshType type, List<OrgLeaveMsgEntity> list);
        void handleLeaveMsgChange(LeaveMsgChangeNotify notify);
    }
}
