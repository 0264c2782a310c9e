/*
 * Returns the long under key "t". An empty body, malformed JSON and a missing key all give 0, so a
 * caller can't tell a zero timestamp from a failure.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TimestampParser {

    public synchronized static long parseTimestamp(String body){

        if (TextUtils.isEmpty(body)) {
            return 0;
        }
        try {

            JSONObject json = new JSONObject(body);
            return json.optLong("t");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  0;
    }
}
