/*
 * Parses a full friend-list payload. It appends each element's "i" from array "a" to the caller's
 * list and returns the long stored under "t". When "a" is missing, it adds nothing and still
 * returns the time.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullSyncParser {

    public static synchronized long parseUserIds(String param, List<Integer> userIds) {
        if(TextUtils.isEmpty(param)){
            // A return of 0 can mean empty input, a parse failure, or a payload with no "t", so
            // callers cannot tell these apart by the value alone.
            return 0;
        }

        JSONObject jsonObject = null;
        long time = 0;
        int temp = 0;
        String tempStr ="";
        try {
            jsonObject = new JSONObject(param);
            time = jsonObject.optLong("t");
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            if (null != jsonArray) {
                int len = jsonArray.length();
                JSONObject tempObj;
                for (int i = 0; i < len; i++) {
                    tempObj = jsonArray.optJSONObject(i);
                    temp = tempObj.optInt("i");
                    tempStr = tempObj.optString("b");
                    // Ids are appended without clearing the list first, and an element lacking "i"
                    // still adds optInt's 0.
                    userIds.add(temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        return time;
    }


}
