/*
 * Turns server responses into values. The RspParam methods parse the JSON string from getParam:
 * parseAuthResponse fills an AuthEntity with upgrade, iid, device id and server time, and the
 * others pull a single field. The two synchronized methods parse a raw response string and return
 * null when it is empty. Every method returns null on a JSONException.
 */
package com.dravivan.sdklib.module.auth.remote;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.module.auth.remote.entities.AuthEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号解析
 */

public class AuthParser {
    /**
     * The opt getters never throw for a missing key, so a missing field becomes "" or 0 on the
     * entity. Only a param that is not valid JSON gives null.
     */
    public static AuthEntity parseAuthResponse(RspParam rspParam) {
        AuthEntity authEntity;
        try {
            authEntity = new AuthEntity();
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            authEntity.setUpgradeUrl(jsonObject.optString("u"));
            authEntity.setUpgradeInfo(jsonObject.optString("m"));
            authEntity.setIsUpgrade(jsonObject.optInt("o"));
            authEntity.setIid(jsonObject.optInt("i"));
            authEntity.setDeviceId(jsonObject.optString("f"));
            authEntity.setServierTime(jsonObject.optLong("t"));
        } catch (JSONException e) {
            YLog.e("parseAuthResponse exp:" + e.toString());
            return null;
        }

        return authEntity;
    }

    /**
     * Returns the "t" long as decimal text. If "t" is missing, the result is "0" rather than null.
     */
    public static String parseReAuthResponse(RspParam rspParam) {

        try {
            JSONObject jsonObject = new JSONObject(rspParam.getParam());

            return String.valueOf(jsonObject.optLong("t"));
        } catch (JSONException e) {
            YLog.e("parseAuthResponse exp:" + e.toString());
            return null;
        }

    }

    public static String parseGetCode(RspParam rspParam) {

        try {
            JSONObject jsonObject = new JSONObject(rspParam.getParam());

            // A missing "c" gives "", not null.
            return jsonObject.optString("c");
        } catch (JSONException e) {
            YLog.e("parseGetCode exp:" + e.toString());
            return null;
        }

    }

    public static synchronized String paresPhoneString(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(response);
            return obj.optString("tel");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the pair (a, b). Keys that are missing give "" in their slot, while empty input or
     * invalid JSON gives null.
     */
    public static synchronized Pair<String, String> paresAdvertisingString(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(response);
            String source = obj.optString("a");
            String auth = obj.optString("b");
            return new Pair<>(source, auth);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
