/*
 * Builds the small JSON request header for content queries, with the type under "p" and the two
 * numeric arguments under "a" and "b".
 */
package com.dravivan.sdklib.module.content.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentPackge {

    public static final String TAG = ContentPackge.class.getSimpleName();

    public static String createReqHeadContent(int type, long a, int b) {

        try {
            JSONObject js = new JSONObject();
            js.put("p", type);
            js.put("a", a);
            js.put("b", b);
            return js.toString();
        } catch (JSONException e) {
            YLog.e(TAG, "createOrganize exp:" + e.toString());
        }
        // Reached only when building the JSON fails, so callers get an empty string instead of an
        // exception.
        return "";
    }
}
