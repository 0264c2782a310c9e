/*
 * Builds JSON request bodies for demand calls: submitting a demand with optional file attachments,
 * reporting a handling result, and a batch query by id list. Each method returns the JSON text, or
 * logs through YLog.d and returns an empty string when a put throws.
 */
package com.dravivan.sdklib.module.entold.remote;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诉求组包实体
 */

class DemandPackage {
    public static final String TAG = AttendancePackage.class.getSimpleName();

    /**
     * Attachments go under "s" as objects with type "t", duration "l" and file id "a". A null or
     * empty list leaves "s" out entirely, and null items are skipped, so a list holding only nulls
     * still sends "s" as an empty array.
     */
    public static String getDemandBody(String entId, int type,
                                       String contentDesc, int origId,
                                       List<FileParam> paths) {
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", entId);
            obJson.put("c", type);
            obJson.put("d", contentDesc);
            obJson.put("u", origId);
            if (paths != null && !paths.isEmpty()) {
                JSONArray obJsons = new JSONArray();
                for (int i = 0; i < paths.size(); i++){
                    FileParam param = paths.get(i);
                    if (param != null) {
                        JSONObject ob = new JSONObject();
                        ob.put("t", param.getFileType());
                        ob.put("l", param.getDuration());
                        ob.put("a", param.getFileId());
                        obJsons.put(ob);
                    }
                }
                obJson.put("s", obJsons);
            }
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDemandBody exp:"+e.toString());
        }
        return "";
    }

    public static String getDemandHandleBody(String entId,String demandId, int result){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", entId);
            obJson.put("b", demandId);
            obJson.put("r", result);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDemandHandleBody exp:"+e.toString());
        }
        return "";
    }

    /**
     * Wraps each id as {"b": id} under "a"; for example ["x","y"] becomes
     * {"a":[{"b":"x"},{"b":"y"}]} and an empty list gives {"a":[]}. A null id leaves its object
     * empty.
     */
    public static String getDemandUnhandleBatchBody(List<String> entIds){
        try {
            JSONObject obJson = new JSONObject();
            JSONArray obJsons = new JSONArray();
            for (int i = 0; i < entIds.size(); i ++){
                JSONObject ob = new JSONObject();
                ob.put("b", entIds.get(i));
                obJsons.put(ob);
            }
            obJson.put("a", obJsons);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDemandUnhandleBatchBody exp:"+e.toString());
        }
        return "";
    }

}
