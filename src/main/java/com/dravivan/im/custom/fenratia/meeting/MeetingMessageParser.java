/*
 * Builds a MeetingMessageContent from a pushed message's JSON text. Type, version and description
 * come from the outer object, and the meeting fields come from a JSON string nested under "e" then
 * "k". Any failure is logged and yields null.
 */
package com.dravivan.im.custom.fenratia.meeting;

import android.os.SystemClock;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONObject;

public class MeetingMessageParser {

    public static MeetingMessageContent parse(String msgContent) {

        long begin = SystemClock.uptimeMillis();

        YLog.d("msgContent " + msgContent);

        MeetingMessageContent meetingMessageContent = new MeetingMessageContent();
        JSONObject json;
        try {
            json = new JSONObject(msgContent);

            // optInt and optString fall back to 0 and empty when a key is absent, so parsing fails
            // only on malformed JSON, a missing "e" object or a "k" value that isn't JSON.
            int msgType = json.optInt("t");
            int version = json.optInt("v");
            String desc = json.optString("w");

            meetingMessageContent.setCustomMsgType(msgType);
            meetingMessageContent.setVersion(version);
            meetingMessageContent.setDesc(desc);

            JSONObject expandObj = json.optJSONObject("e");
            String extString = expandObj.optString("k");

            JSONObject extJson = new JSONObject(extString);

            int type = extJson.optInt(MeetingMessageContent.KEY_TYPE);
            String meetingId = extJson.optString(MeetingMessageContent.KEY_MEETING_ID);
            int sponsorIid = extJson.optInt(MeetingMessageContent.KEY_SPONSOR_IID);

            meetingMessageContent.setType(type);
            meetingMessageContent.setMeetingId(meetingId);
            meetingMessageContent.setSponsorIid(sponsorIid);

            long end = SystemClock.uptimeMillis();

            YLog.d("parse cost time: "+(end-begin));

            return meetingMessageContent;
        } catch (Exception e) {
            YLog.e(e);
        }

        YLog.e("MeetingMessageContent is null");

        return null;

    }

}
