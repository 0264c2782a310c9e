/*
 * Builds a FriendInvite from a server response: the user id comes from the response's fiid, and
 * the name from JSON key "n" of its param string, which is empty when absent. A null or empty
 * param, or JSON that fails to parse, yields null.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInviteParser {

    public static synchronized FriendInvite parseInvite(RspParam rspParam) {
        if(TextUtils.isEmpty(rspParam.getParam())){
            return null;
        }
        FriendInvite friendInvite = null;
        try {
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            friendInvite = new FriendInvite();
            friendInvite.setUserId(rspParam.getFiid());
            friendInvite.setUserName(jsonObject.optString("n"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return friendInvite;
    }
}
