/*
 * Builds the JSON request body for the my-property query with the time under key "a". For time
 * 1000 it yields {"a":1000}.
 */
package com.dravivan.sdklib.module.property.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyPackge {
    public static final String TAG = PropertyPackge.class.getSimpleName();

    public static String getMyPropertyString(long time){
        try {
            JSONObject json = new JSONObject();
            json.put("a",time);
            return json.toString();
        } catch (JSONException exp) {
            YLog.e(TAG, " exp:" + exp.toString());
        }
        // Reached only when put throws; callers then receive an empty string.
        return "";
    }
}
