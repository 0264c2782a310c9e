/*
 * Contract for the leave-message detail screen: the presenter requests content, reply detail and
 * text downloads, marks messages read and looks up nicknames, and the view hears about
 * leave-message and user-info changes.
 */
package com.dravivan.org.mvp.leavemsg;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

public interface LeaveMsgDetailContract {
    interface Presenter extends BasePresenter {
        void reqLeaveMsgContent(String msgId);
        void reqLeaveMsgReplayDetail(String msgId);
        String getUserNick(int userId);
        OrgLeaveMsgEntity queryLeaveMsg(String msgId);

        void downloadLeaveMsgTxt(String msgId);
        int getSelfId();
        void setLeaveMsgReaded(String leaveMsgId);
    }
    interface View extends BaseView<Presenter> {
        void handleLMChange(LeaveMsgChangeNotify notify);
        void handleUserChange();
    }
}
