/*
 * Parses the JSON my-property reply into a PropertyEntity with three counts and an optional list
 * of PropertyInfo records. Keys a, b and c give the counts through optInt, so a missing or
 * non-numeric key becomes 0. Array k gives the records. An empty input returns null before any
 * parsing.
 */
package com.dravivan.sdklib.module.property.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyParser {
    public static PropertyEntity parseMyProperty(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Stays null if the JSONObject constructor throws, so malformed text yields null rather
        // than a partial entity.
        PropertyEntity propertyEntity = null;
        try {
            JSONObject json = new JSONObject(data);
            propertyEntity = new PropertyEntity();
            propertyEntity.setGoldCount(json.optInt("a"));
            propertyEntity.setSceatCount(json.optInt("b"));
            propertyEntity.setKlenieMuenzeCount(json.optInt("c"));
            JSONArray j = json.optJSONArray("k");
            // When k is absent or empty, the info list is never set and keeps whatever default
            // PropertyEntity has.
            if (j != null && j.length() > 0) {
                ArrayList<PropertyInfo> infoList = new ArrayList<>();
                int len = j.length();

                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = j.optJSONObject(i);

                    PropertyInfo propertyInfo = new PropertyInfo();
                    // Inside each record the keys differ from the top level: a is the time, b the
                    // description and c the incident. For {"a":5,"b":"x"} the incident is an empty
                    // string.
                    propertyInfo.setDescribe(jsonObject.optString("b"));
                    propertyInfo.setTime(jsonObject.optLong("a"));
                    propertyInfo.setIncident(jsonObject.optString("c"));
                    infoList.add(propertyInfo);
                }
                propertyEntity.setInfoArrayList(infoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return propertyEntity;
    }
}
