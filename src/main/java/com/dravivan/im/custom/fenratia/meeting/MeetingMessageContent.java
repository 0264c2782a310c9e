/*
 * Holds a meeting message's sub-type, meeting id and sponsor id on top of the IM custom message
 * base. The constructor sets the custom type and the version. createExtJsonString must be called
 * after the setters so that the base carries these fields as JSON under the KEY_ constants, and
 * MeetingMessageParser reads the same keys back.
 */
package com.dravivan.im.custom.fenratia.meeting;

import com.dravivan.sdklib.yueyunsdk.im.entities.CustomMessageContent;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingMessageContent extends CustomMessageContent {

    public static final int CUSTOM_MSG_VERSION=1;
    public static final int CUSTOM_MSG_TYPE_MEETING = 0x0100;
    /**
     * Compared against ImMessage.getMsgType when a pushed message arrives; it is separate from
     * CUSTOM_MSG_TYPE_MEETING, which goes into the content itself.
     */
    public static final int TYPE_OTHER_MEETING = 8448;

    public static final String KEY_SPONSOR_IID = "sponsorIid";
    public static final String KEY_MEETING_ID = "meetingId";
    public static final String KEY_TYPE = "type";


    public static final int SUB_TYPE_JOIN_MEETING = 3;
    public static final int SUB_TYPE_START_MEETING = 1;
    public static final int SUB_TYPE_END_MEETING = 2;
    public static final int SUB_TYPE_MEETING_EXCEPTION = 4;

    private int type;
    /**
     * Defaults to empty so that createExtJsonString writes a string value even when no id was set.
     */
    private String meetingId = "";
    private int sponsorIid;
    /**
     * Not written to the JSON; it is set only locally when a start or end message is processed.
     */
    private int meetingStatus = 0;


    public MeetingMessageContent() {
        super.setCustomMsgType(CUSTOM_MSG_TYPE_MEETING);
        super.setVersion(CUSTOM_MSG_VERSION);
        super.setDesc("");
    }

    public int getSponsorIid() {
        return sponsorIid;
    }

    public void setSponsorIid(int sponsorIid) {
        this.sponsorIid = sponsorIid;
    }


    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String planId) {
        this.meetingId = planId;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public void createExtJsonString() {
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put(KEY_TYPE, type);
            jsObj.put(KEY_SPONSOR_IID, sponsorIid);
            jsObj.put(KEY_MEETING_ID, meetingId);
        } catch (JSONException e) {
            YLog.e(e);
        }

        super.setExtJsonString(jsObj.toString());
    }

    @Override
    public String toString() {
        return "MeetingMessageContent{" +
                "type=" + type +
                ", meetingId='" + meetingId + '\'' +
                ", sponsorIid=" + sponsorIid +
                ", meetingStatus=" + meetingStatus +
                '}';
    }
}
