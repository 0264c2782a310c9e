/*
 * Parses a response param as JSON and returns its "u" int as text. If "u" is missing or not an
 * int, the result is "0". Invalid JSON gives null.
 */
package com.dravivan.sdklib.module.auth.remote;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号解析
 */

public class UserIdParser {

  public static String parseUserIds(RspParam rspParam) {
    try {
      JSONObject jsonObject = new JSONObject(rspParam.getParam());
      return String.valueOf(jsonObject.optInt("u"));
    } catch (JSONException e) {
      YLog.e("parseAuthResponse exp:" + e.toString());
      return null;
    }
  }
}
