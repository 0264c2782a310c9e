/*
 * Turns a server response into a UserEntity holding basic user info. The user id comes from the
 * response's fiid, while name, head flag and phone come from JSON keys "n", "h" and "p" of its
 * param string. A null or empty param, or JSON that fails to parse, yields null.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseQueryParser {

    public static synchronized UserEntity parseUserBasicInfo(RspParam rspParam) {
        if(TextUtils.isEmpty(rspParam.getParam())){
            return null;
        }
        UserEntity userEntity;
        try {
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            userEntity = new UserEntity();
            userEntity.setUserId(rspParam.getFiid());
            userEntity.setUserName(jsonObject.optString("n"));
            userEntity.setHeadFlag(jsonObject.optInt("h"));

            // optLong gives 0 when "p" is missing or not numeric, so the phone string becomes "0"
            // rather than empty.
            String phoneNUmber = "" + jsonObject.optLong("p");
            userEntity.setCellPhone(phoneNUmber);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userEntity;
    }
}
