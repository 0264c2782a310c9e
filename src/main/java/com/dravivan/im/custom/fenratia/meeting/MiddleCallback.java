package com.dravivan.im.custom.fenratia.meeting;

import android.os.Bundle;

import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.Foreground;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.fenratia.immediatoe.dravivan.bean.MiddleCallbackBean;
import org.fenratia.immediatoe.dravivan.business.ISendIMCallback;
import org.fenratia.immediatoe.dravivan.business.MemNotifyInteface;

/**
 * Bridges the meeting service and the IM client. memNotify turns meeting commands into custom
 * group messages or a jump to the group chat, and notifyCallBack forwards the IM client's send
 * results to the registered ISendIMCallback. Commands 1, 3 and 2 send a start, end or join message
 * with the caller as sponsor. Commands 2 and 5 also open the group chat unless it is already in
 * front. Results reach the callback only between registSendIMCallback and unregistSendIMCallback.
 */
public class MiddleCallback implements MemNotifyInteface, INotifyCallBack<UIData> {
    /**
     * Null while nothing is registered; notifyCallBack checks for null before each call.
     */
    private ISendIMCallback sendIMCallback; //发送即时消息接口回调

    @Override
    public void registSendIMCallback(ISendIMCallback sendIMCallback) {
        this.sendIMCallback = sendIMCallback;

    }

    @Override
    public void unregistSendIMCallback() {
        this.sendIMCallback = null;
    }

    @Override
    public int memNotify(MiddleCallbackBean bean) throws Exception {
        // 发送即时消息以及一些会议的操作回调
        YLog.d("memNotify cmd:" + bean.getCmd());
        switch (bean.getCmd()) {
            case 1:
                //创建发送会议消息
                MeetingMessageContent meetingMsgStart = new MeetingMessageContent();
                meetingMsgStart.setType(MeetingMessageContent.SUB_TYPE_START_MEETING);
                meetingMsgStart.setSponsorIid(YueyunClient.getSelfId());
                meetingMsgStart.setMeetingId(bean.getMeetingId());
                // Must run before the send so that the ext JSON holds the fields just set.
                meetingMsgStart.createExtJsonString();

                // This object receives the send results in notifyCallBack.
                YueyunClient.getImService().reqSendCustomMessage(meetingMsgStart, bean.getGroupId(), 2, this);
                break;
            case 3:
                MeetingMessageContent meetingMsgEnd = new MeetingMessageContent();
                meetingMsgEnd.setType(MeetingMessageContent.SUB_TYPE_END_MEETING);
                meetingMsgEnd.setSponsorIid(YueyunClient.getSelfId());
                meetingMsgEnd.setMeetingId(bean.getMeetingId());
                meetingMsgEnd.createExtJsonString();

                YueyunClient.getImService().reqSendCustomMessage(meetingMsgEnd, bean.getGroupId(), 2, this);
                break;
            // The chat screen is opened before the join message is sent.
            case 2:
                // 发送即时通讯消息
                jumpToGroupChat(bean);
                MeetingMessageContent meetingMsgJoin = new MeetingMessageContent();
                meetingMsgJoin.setType(MeetingMessageContent.SUB_TYPE_JOIN_MEETING);
                meetingMsgJoin.setSponsorIid(YueyunClient.getSelfId());
                meetingMsgJoin.setMeetingId(bean.getMeetingId());
                meetingMsgJoin.createExtJsonString();

                YueyunClient.getImService().reqSendCustomMessage(meetingMsgJoin, bean.getGroupId(), 2, this);

                break;
            case 5:

                jumpToGroupChat(bean);
                //跳转到群组页
                break;
        }

        // Returns 0 for every command, including unknown ones.
        return 0;
    }

    private void jumpToGroupChat(MiddleCallbackBean bean) {
        // Skips the jump whenever GroupChatActivity is reported in front, without checking which
        // group it shows.
        if (Foreground.isForeground(GroupChatActivity.class.getName())) {
            return;
        }
        // queryGroup takes the id as a string; the group's id, name, sponsor and type are then
        // passed as extras to the chat screen.
        GroupEntity group = YueyunClient.getGroupService().queryGroup(String.valueOf(bean.getGroupId()));
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUP_ID", group.getGroupId());
        bundle.putString("EXTRA_GROUP_NAME", group.getGroupName());
        bundle.putInt("EXTRA_SPONSOR_ID", group.getSponsorId());
        bundle.putInt("GROUP_TYPE", group.getType());
        ActivityRouter.jumpToIm("GroupChatActivity",bundle);
    }

    @Override
    public void notifyCallBack(UIData data) {
        // 发送即时消息回调
        switch (data.getFuncId()) {
            // Other function ids are dropped, and each case forwards only while a callback is
            // registered.
            case 352321792:
                if (null != sendIMCallback)
                    sendIMCallback.onBeforeSendIM(data);
                break;
            case 352322048:
                if (null != sendIMCallback)
                    sendIMCallback.onSendIMRsp(data);
                break;
        }
    }


}
