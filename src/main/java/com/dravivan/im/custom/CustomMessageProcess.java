/*
 * Handles custom IM messages for meetings through one shared instance. A message of the meeting
 * type is parsed, the result is attached to the message, and shared preferences are updated. A
 * start saves the group id, status 1 and the meeting id, then broadcasts an invite; an end removes
 * the group id and saves status 0. A join changes nothing here.
 */
package com.dravivan.im.custom;

import android.content.Intent;

import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageParser;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.ICustomMessageProcess;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class CustomMessageProcess implements ICustomMessageProcess {

    private CustomMessageProcess() {
    }

    /**
     * The holder class loads only on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static class SingletonHolder {
        private static final CustomMessageProcess INSTANCE = new CustomMessageProcess();
    }

    public static final CustomMessageProcess getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onReceiveCustomMessage(ImMessage msg) {
        YLog.d(msg.toString());
        // Messages of any other type are only logged.
        if (msg.getMsgType() == MeetingMessageContent.TYPE_OTHER_MEETING) {
            processMeetingMessagePush(msg);
        }

    }

    private void processMeetingMessagePush(ImMessage msg) {
        String msgContent = msg.getMsgContent();
        MeetingMessageContent meetingMsgContent = MeetingMessageParser.parse(msgContent);
        // parse returns null when the JSON can't be read; the message then gets no custom content
        // and no preferences change.
        if (meetingMsgContent == null) {
            YLog.e("meetingMsgContent is null");
            return;
        }

        msg.setCustomMessageContent(meetingMsgContent);
        if (meetingMsgContent.getType() == MeetingMessageContent.SUB_TYPE_START_MEETING) {

            // The chat id must be a numeric string, because parseInt throws NumberFormatException
            // on anything else.
            SPUtils.put("MEETING_GROUP_ID", Integer.parseInt(msg.getChatId()));
            meetingMsgContent.setMeetingStatus(1);
            SPUtils.put("MEETING_STATUS", meetingMsgContent.getMeetingStatus());
            SPUtils.put("MEETING_ID", meetingMsgContent.getMeetingId());
            doMeetingInvite(msg);

        } else if (meetingMsgContent.getType() == MeetingMessageContent.SUB_TYPE_END_MEETING) {

            SPUtils.remove("MEETING_GROUP_ID");
            meetingMsgContent.setMeetingStatus(0);
            SPUtils.put("MEETING_STATUS", meetingMsgContent.getMeetingStatus());

        } else if (meetingMsgContent.getType() == MeetingMessageContent.SUB_TYPE_JOIN_MEETING) {

        }

    }

    private void doMeetingInvite(ImMessage msg) {
        Intent intent = new Intent("com.dravivan.action.MEETING_INVITE");
        // The chat id is sent as an int to match getIntExtra in MeetingDialogHelper.
        intent.putExtra("EXTRA_CHAT_ID", Integer.parseInt(msg.getChatId()));
        // The meeting id sent here is the one parsed from the message.
        intent.putExtra("MEETING_ID", MeetingMessageParser.parse(msg.getMsgContent()).getMeetingId());
        // Sending through the application context lets the broadcast go out without an activity.
        YueyunClient.getAppContext().sendBroadcast(intent);

    }
}
