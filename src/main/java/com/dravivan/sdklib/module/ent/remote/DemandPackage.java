/*
 * Builds JSON request bodies for demand calls: submitting a demand with optional attachments,
 * handling one demand by id with a result, and a batch body listing demand ids. Each method writes
 * into a fresh JSONObject and returns its text. On a JSONException it logs at debug level and
 * returns "".
 */
package com.dravivan.sdklib.module.ent.remote;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DemandPackage {


    public static final String TAG = AttendancePackage.class.getSimpleName();

    /**
     * Top-level keys are e, c, d and u. The attachment array "s" is added only when fileParams
     * holds at least one entry.
     */
    public static String getDemandBody(String strEid, int reqType, String strMsg, int lunchTime, List<FileParam> fileParams){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("c", reqType);
            jsonObject.put("d", strMsg);
            jsonObject.put("u", lunchTime);

            // A null or empty list returns early, so the body has no "s" key at all rather than an
            // empty array.
            if(null==fileParams||fileParams.isEmpty()){
                return jsonObject.toString();
            }

            JSONArray jsonArray = new JSONArray();
            for (int i=0; i<fileParams.size(); i++){
                FileParam fileParam = fileParams.get(i);
                // Null list elements are skipped, so the array can be shorter than the list; for
                // [p1, null, p2] it holds two objects.
                if(null!=fileParam){
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("t", fileParam.getFileType());
                    jsonObject1.put("l", fileParam.getDuration());
                    jsonObject1.put("a", fileParam.getFileId());

                    jsonArray.put(jsonObject1);
                }
            }

            jsonObject.put("s", jsonArray);
            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDemandBody exp:"+exp.toString());
        }

        return "";
    }

    public static String getDemandHandleBody(String strEid, String dmId, int result){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("b", dmId);
            jsonObject.put("r", result);
            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDemandHandleBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * Wraps each id in its own object {"b": id} inside array "a"; for example, ["x","y"] becomes
     * {"a":[{"b":"x"},{"b":"y"}]}. No enterprise id is sent.
     */
    public static String getDemandUnhandleBatchBody(List<String> dmIds){

        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            for (int i=0; i<dmIds.size(); i++){
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("b", dmIds.get(i));
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("a", jsonArray);
            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDemandUnhandleBatchBody exp:"+exp.toString());
        }
        return "";
    }


}
