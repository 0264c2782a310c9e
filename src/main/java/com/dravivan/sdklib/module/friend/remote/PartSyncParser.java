/*
 * Reads a single pushed friend change into a PushOneFriendEntry, taking id, remarks, timestamp and
 * push type from JSON keys "i", "b", "t" and "c". A null or empty param yields null.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.PushOneFriendEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class PartSyncParser {

    public static PushOneFriendEntry parseUserIds(RspParam rspParam) {
        if(TextUtils.isEmpty(rspParam.getParam())){
            return null;
        }
        PushOneFriendEntry pushOneFriendEntry = null;
        try {
            pushOneFriendEntry = new PushOneFriendEntry();
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            pushOneFriendEntry.setIid(jsonObject.optInt("i"));
            pushOneFriendEntry.setFriendRemarks(jsonObject.optString("b"));
            pushOneFriendEntry.setTimestamp(jsonObject.optLong("t"));
            pushOneFriendEntry.setPushType(jsonObject.optInt("c"));
        } catch (JSONException e) {
            // Unlike the other parsers, a parse failure here still returns the entry created
            // above, possibly with its fields unset, rather than null.
            e.printStackTrace();
        }
        return pushOneFriendEntry;
    }
}
