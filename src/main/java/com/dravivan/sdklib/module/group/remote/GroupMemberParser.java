/*
 * Turns JSON group-member bodies into entities: parseInfo builds a new GroupEntity, while
 * parseMember and parseMemberNew update the given group's sponsor and name and append members to
 * the caller's list. All three return early on an empty body. On malformed JSON they leave their
 * arguments untouched, because only the JSONObject constructor can throw here.
 */
package com.dravivan.sdklib.module.group.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 组成员获取的解析
 */

public class GroupMemberParser {

    /**
     * 解析组的基本信息, 组ID+名称+创建者
     * @param param
     */
    public static synchronized GroupEntity parseInfo(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        try {
            final JSONObject object = new JSONObject(param);

            final  GroupEntity group = new GroupEntity();
            // optInt returns 0 for a missing d, so the id becomes "0"; a missing n likewise gives
            // an empty name.
            group.setGroupId(object.optInt("d") + "");
            group.setGroupName(object.optString("n"));
            group.setSponsorId(object.optInt("i"));
            return group;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 解析成员ID
     * @param param
     * @param group
     */
    public static synchronized void parseMember(String param, GroupEntity group,List<UserEntity> infoList) {
        // The list is appended to and never cleared, so calling twice with the same list
        // duplicates entries.
        if (TextUtils.isEmpty(param)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(param);

            group.setSponsorId(object.optInt("i"));
            group.setGroupName(object.optString("n"));
            JSONArray array = object.optJSONArray("u");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tempObjct = array.optJSONObject(i);
                    UserEntity info = new UserEntity();
                    info.setUserId(tempObjct.optInt("a"));
                    infoList.add(info);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析群成员
     * @param param
     * @param group
     * @param membersList
     */
    public static synchronized Pair<Integer, Integer> parseMemberNew(String param, GroupEntity group, List<GroupUserEntity> membersList) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(param);
            group.setSponsorId(object.optInt("i"));
            group.setGroupName(object.optString("n"));
            // Top-level b is read as a number here, while b inside each u element is read as the
            // member's name.
            int maxId = object.optInt("b");
            int phase = object.optInt("p");

            JSONArray array = object.optJSONArray("u");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tempObjct = array.optJSONObject(i);
                    GroupUserEntity info = new GroupUserEntity();
                    info.setUserId(tempObjct.optInt("a"));
                    info.setUserName(tempObjct.optString("b"));
                    membersList.add(info);
                }
            }

            // The Pair holds phase first and maxId second; for example p 2 and b 300 give (2,
            // 300). A null result means an empty or malformed body, so callers must check it
            // before unboxing.
            return new Pair<>(phase, maxId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
