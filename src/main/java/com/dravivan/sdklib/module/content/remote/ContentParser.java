/*
 * Parses a JSON response into a pair made of the "b" string and a list of ContentArtical entries
 * built from the "a" array, and returns null for null or malformed input.
 */
package com.dravivan.sdklib.module.content.remote;

import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentParser {

    public static Pair<String, List<ContentArtical>> parseContentIds(String id) {
        if (id == null) {
            return null;
        }
        try {
            JSONObject js = new JSONObject(id);
            List<ContentArtical> articalList = new ArrayList<>();
            // Missing keys do not throw: optString here, and the optLong, optString and optInt
            // calls below, fall back to defaults.
            String b = js.optString("b");
            //圈子ID列表
            JSONArray idArr = js.optJSONArray("a");
            // A missing or non-array "a" yields an empty list rather than null.
            if (idArr != null) {
                for (int i = 0; i < idArr.length(); i++) {
                    // getJSONObject throws if an element is not an object, which discards the
                    // whole result and returns null. Example:
                    // {"b":"x","a":[{"t":5,"n":"42","f":1,"c":0}]} gives ("x", one article with
                    // pubTime 5, contentId "42", stickType 1 and nextContentList 0).
                    JSONObject JSObj = idArr.getJSONObject(i);
                    ContentArtical artical = new ContentArtical();
                    artical.setPubTime(JSObj.optLong("t"));
                    artical.setContentId(JSObj.optString("n"));
                    artical.setStickType(JSObj.optInt("f"));
                    artical.setNextContentList(JSObj.optInt("c"));
                    articalList.add(artical);
                }
            }
            return new Pair<>(b, articalList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
