/*
 * Maps a version-check response onto a ValidateRspEntity: "a" is the upgrade indicator, "b" the
 * URL, "c" the description, and "d" and "e" the main and sub versions. The method returns null
 * only when the param is not valid JSON.
 */
package com.dravivan.sdklib.module.auth.remote;

import com.dravivan.sdklib.module.auth.remote.entities.ValidateRspEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息响应解析
 */

public class ValidateParser {

    public static ValidateRspEntity parseCheckVersionRsp(RspParam rspParam) {

        try {
            ValidateRspEntity validateRspEntity = new ValidateRspEntity();
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            validateRspEntity.setUpgradeIndicator(jsonObject.optInt("a"));
            validateRspEntity.setUpgradeUrl(jsonObject.optString("b"));
            validateRspEntity.setUpgradeDesc(jsonObject.optString("c"));
            // The versions arrive as ints and are stored as text, so a missing "d" or "e" becomes
            // "0".
            validateRspEntity.setMainVer(String.valueOf(jsonObject.optInt("d")));
            validateRspEntity.setSubVer(String.valueOf(jsonObject.optInt("e")));
            return validateRspEntity;
        } catch (JSONException e) {
            YLog.e("parseCheckVersionRsp exp:" + e.toString());
            return null;
        }

    }
}
