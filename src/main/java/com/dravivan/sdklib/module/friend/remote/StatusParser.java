/*
 * Reads one user's presence from a JSON body. It files the user id, as a string, into either the
 * online or the offline list the caller passes in, and returns a one-entry map from that id to the
 * raw flag.
 */
package com.dravivan.sdklib.module.friend.remote;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser {

    public synchronized static Map<Integer,Integer> parseStatus(String body,List<String>onlineIds,List<String>offlineIds){

        // For an empty or malformed body it returns null and leaves both lists untouched.
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            Map<Integer,Integer> result = new HashMap<>();
            JSONObject json = new JSONObject(body);
            int userId = json.optInt("i");
            int online = json.optInt("b");
            int logoff = json.optInt("c");
            // Only the value 1 counts as online; 0, 2 or a missing "b" go to the offline list. For
            // example, {"i":7,"b":1} adds "7" to onlineIds and returns {7=1}.
            if(online == 1){
                onlineIds.add(userId+"");
            }else{
                offlineIds.add(userId+"");
            }
            result.put(userId,online);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
