/*
 * Reads the group id out of a group-invite push body and wraps it in a GroupInfoChange.
 */
package com.dravivan.sdklib.module.group.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群邀请的解析
 */

public class GroupInviteParser {

    /**
     * 解析群邀请推送中的组ID
     * @param param
     */
    public static synchronized GroupInfoChange parseGroupInvitePush(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        try {

            JSONObject object = new JSONObject(param);

            GroupInfoChange change = new GroupInfoChange();
            // optInt gives 0 when g is absent or not numeric, so such a body yields the group id
            // "0" rather than null.
            change.setGroupId(String.valueOf(object.optInt("g")));

            return change;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
