/*
 * Builds a UserEntity carrying a user's extra profile info from a server response. Sex comes from
 * JSON key "a", birthday from "b" and signature from "c", while the id comes from the response's
 * fiid. A null or empty param, or JSON that fails to parse, yields null.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraQueryParser {

    public static synchronized UserEntity parseExtraInfo(RspParam rspParam) {
        if(TextUtils.isEmpty(rspParam.getParam())){
            return null;
        }
        UserEntity userEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(rspParam.getParam());
            userEntity = new UserEntity();
            userEntity.setSexFlag(jsonObject.optInt("a"));
            String strDate = jsonObject.optString("b");
            // The birthday is set only when DateUtil.isFormatBirth accepts it; otherwise the
            // entity keeps whatever birthday UserEntity starts with.
            if(DateUtil.isFormatBirth(strDate)){
                userEntity.setBirthday(strDate);
            }
            userEntity.setSignature(jsonObject.optString("c"));
            userEntity.setUserId(rspParam.getFiid());
        } catch (JSONException e) {
            YLog.e(e);
            return null;
        }
        return userEntity;
    }
}
