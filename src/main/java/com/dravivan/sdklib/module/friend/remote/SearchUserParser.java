/*
 * Appends users from the JSON array under key "u" to a list the caller supplies, reading the id
 * from "i", the name from "n" and the head flag from "f". It returns nothing, so its only output
 * is the entries added to that list.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserParser {

    public synchronized static void parseBatchUsers(String body,List<UserEntity> users){

        // An empty body, or a missing "u", leaves the list unchanged.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONArray data = json.optJSONArray("u");
            if (data == null) {
                return;
            }


            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                UserEntity userEntity = new UserEntity();
                userEntity.setUserId(jsonObject.optInt("i"));
                userEntity.setUserName(jsonObject.optString("n"));
                userEntity.setHeadFlag(jsonObject.optInt("f"));
                // The list is never cleared, so new users go after any existing entries, and
                // parsing the same body twice adds duplicates.
                users.add(userEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }
}
