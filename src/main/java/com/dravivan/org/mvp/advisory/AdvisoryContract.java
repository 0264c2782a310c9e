/*
 * Pairs the view and presenter of the advisory screen. The presenter sends a new leave message or
 * replies to one, and the view reacts to either success and to changes in user info.
 */
package com.dravivan.org.mvp.advisory;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;

import java.util.List;

public interface AdvisoryContract {
    /**
     * Adds to BaseView the three outcomes the presenter can report back.
     */
    interface View extends BaseView<AdvisoryContract.Presenter> {
        /**
         * 处理用户信息变化
         */
        public void handleUserChange(UserChangedNotify notify);
        /**
         * 处理发送建议消息成功
         */
        public void handleSendSucc();
        /**
         * 处理回复建议消息成功
         */
        public void handleReplySucc();
    }

    /**
     * Takes plain text plus a list of attachment paths for both send and reply; releasing it goes
     * through recycle.
     */
    interface Presenter extends BasePresenter {
        /**
         * 请求发送留言
         */
        public void reqSendLeaveMsg(String orgId, int targetUserId, String content,
                                    List<String> attachUrls);
        /**
         * 请求回复留言
         */
        public void reqReplayLeaveMsg(String leaveMsgId, String content, List<String> attachUrls);

        /**
         * Exposes the signed-in user's id.
         */
        public int getSelfId();
    } 
}
