/*
 * Converts a group-info-change broadcast into a GroupInfoChange. The group id and timestamp come
 * from the response envelope, and the status and affected user ids come from the JSON body.
 */
package com.dravivan.sdklib.module.group.remote;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群状态变化的处理.
 */

public class GroupStatusParser {
    /**
     * 解析组信息变化推送信息
     * @param rsp
     * @return
     */
    public static synchronized GroupInfoChange parseGroupInfoChange(RspParam rsp) {
        try {
            JSONObject object = new JSONObject(rsp.getParam());
            GroupInfoChange change = new GroupInfoChange();
            // The group id comes from getFiid(), not from the body.
            change.setGroupId(String.valueOf(rsp.getFiid()));
            change.setStatus(object.optInt("t"));
            JSONArray array = object.optJSONArray("u");
            change.setTimestamp(rsp.getTimestamp());
            if (array != null) {
                // Each u element contributes its a value, so a body without u gives a change with
                // no user ids.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject userObject = array.optJSONObject(i);
                    change.addUserId(userObject.optInt("a"));
                }
            }
            return change;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
