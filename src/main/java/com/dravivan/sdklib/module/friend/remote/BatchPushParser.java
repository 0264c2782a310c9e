/*
 * Parses a batch of pushed users from JSON array "u" into UserEntity objects and appends them to a
 * list the caller passes in. Each element supplies id, name, head flag and phone from keys "i",
 * "n", "h" and "p". A null or empty param leaves the list untouched.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchPushParser {

    public static synchronized void parseBatchUsers(String param, List<UserEntity> userEntities) {
        if(TextUtils.isEmpty(param)){
            return;
        }
        UserEntity userEntity;
        try {
            JSONObject jsonObject = new JSONObject(param);
            // getJSONArray throws when "u" is missing or is not an array, and the catch below then
            // returns without adding anything.
            JSONArray jsonArray = jsonObject.getJSONArray("u");
            if(null != jsonArray){
                int len = jsonArray.length();
                for(int i = 0; i < len; i++){
                    jsonObject = jsonArray.optJSONObject(i);
                    userEntity = new UserEntity();
                    userEntity.setUserId(jsonObject.optInt("i"));
                    userEntity.setUserName(jsonObject.optString("n"));
                    userEntity.setHeadFlag(jsonObject.optInt("h"));
                    // A missing "p" yields optLong's 0, so the phone is stored as "0".
                    userEntity.setCellPhone("" +  jsonObject.optLong("p"));
                    userEntities.add(userEntity);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
            return ;
        }
    }
}
