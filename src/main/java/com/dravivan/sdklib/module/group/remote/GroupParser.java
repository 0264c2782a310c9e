/*
 * Turns the my-groups JSON text into GroupEntity objects. An empty body or bad JSON yields null,
 * and a body without a group array yields an empty list. The method is static and synchronized, so
 * only one parse runs at a time.
 */
package com.dravivan.sdklib.module.group.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表的解析
 */
public class GroupParser {

    /**
     * 解析我加入的群: {"g":[{"d":群ID,"n":名称,"i":创建者,"t":类型}]}
     * @param param
     * @return 群列表, 消息体为空或格式错误时为null
     */
    public static synchronized List<GroupEntity> parseGetMyGroups(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            // A body without "g" gives an empty list, so null always means empty input or a JSON
            // error.
            JSONArray array = new JSONObject(param).optJSONArray("g");
            List<GroupEntity> groups = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element throws, and the whole result becomes null, dropping
                    // groups already parsed.
                    JSONObject object = array.getJSONObject(i);
                    GroupEntity group = new GroupEntity();
                    // The id is read as an int and stored as text; a missing "d" gives "0".
                    group.setGroupId(object.optInt("d") + "");
                    group.setGroupName(object.optString("n"));
                    group.setSponsorId(object.optInt("i"));
                    group.setType(object.optInt("t"));
                    groups.add(group);
                }
            }
            return groups;
        } catch (JSONException e) {
            YLog.e(e);
        }
        return null;
    }
}
