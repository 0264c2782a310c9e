/*
 * Builds the JSON request bodies for group operations: inviting members, renaming, creating a
 * group and kicking a member. Each builder returns the serialized object, or an empty string after
 * logging a JSONException.
 */
package com.dravivan.sdklib.module.group.remote;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组操作协议组包
 */

public class GroupPackage {

    /**
     * 将组员加入到组列表
     * @param groupId
     * @param groupName
     * @param information
     * @return
     */
    public static String createInviteMembers(String groupId,String groupName, List<Integer> information) {

        // groupId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException, which this catch does not handle, so it reaches the caller.
        try {
            JSONObject object = new JSONObject();
            object.put("g", Integer.parseInt(groupId));
            object.put("n", groupName);
            JSONArray array = new JSONArray();
            // Each id becomes its own object under a; for example group "12", name "A" and ids [5,
            // 7] give g 12, n "A" and u [{a:5},{a:7}].
            for (int i = 0; i < information.size(); i++) {
                JSONObject memberObject = new JSONObject();
                memberObject.put("a", information.get(i));
                array.put(memberObject);
            }
            object.put("u", array);
            return object.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return "";
    }

    /**
     * 修改组信息
     * @param groupName
     * @return
     */
    public static String createModifyGroupInfo(String groupName) {
        // Only the name is sent, and nothing in this body says which group it applies to.
        try {
            JSONObject object = new JSONObject();
            object.put("n", groupName);
            return object.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return "";
    }

    /**
     * 创建组协议打包
     * @param groupEntity
     * @return
     */
    public static String createCreateGroup(GroupEntity groupEntity) {
        try {
            JSONObject object = new JSONObject();
            object.put("n", groupEntity.getGroupName());
            JSONArray array = new JSONArray();
            // Members use the same u layout as the invite body, but no g key is written.
            for (int i = 0; i < groupEntity.getMembers().size(); i++) {
                JSONObject memberObject = new JSONObject();
                memberObject.put("a", groupEntity.getMembers().get(i));
                array.put(memberObject);
            }
            object.put("u", array);
            return object.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return "";
    }

    /**
     * 踢除组成员协议打包
     * @return
     */
    public static String createKickGroupMember(int userId) {

        try {
            JSONObject object = new JSONObject();
            // The member to remove goes under t, so user 42 gives {"t":42}.
            object.put("t", userId);
            return object.toString();

        } catch (JSONException e) {
            YLog.e(e);
        }
        return "";
    }



}
