/*
 * Builds JSON request bodies for department calls: syncing a department's employees from a given
 * time, adding or deleting a department, adding or removing an employee in a department, and
 * syncing the department list from a given time. Each method puts its arguments under one-letter
 * keys in a fresh JSONObject and returns the text, or logs through YLog.d and returns an empty
 * string on JSONException.
 */
package com.dravivan.sdklib.module.entold.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class DepartmentPackage {

    private static final String TAG = DepartmentPackage.class.getSimpleName();

    /**
     * A null departId or entId leaves that key out, because org.json removes a key that is put
     * with null.
     */
    public static String getDepartEmployeeSyncBody(long time,String departId,String entId){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("t", time);
            obJson.put("d", departId);
            obJson.put("e", entId);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDepartEmployeeSyncBody exp:"+e.toString());
        }
        return "";
    }

    /**
     * Keys are "e" for the enterprise id, "n" for the name and "k" for the caller's key value,
     * which is passed through unchanged.
     */
    public static String getDepartmentAddBody(String entId,String name,String key){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", entId);
            obJson.put("n", name);
            obJson.put("k", key);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDepartmentAddBody exp:"+e.toString());
        }
        return "";
    }

    /**
     * Uses the same four keys as getDepartEmployeeDelBody, so the two bodies are identical for the
     * same arguments.
     */
    public static String getDepartEmployeeAddBody(String entId,String departId,int iUser,String key){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", entId);
            obJson.put("d", departId);
            obJson.put("a", iUser);
            obJson.put("k", key);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDepartEmployeeAddBody exp:"+e.toString());
        }
        return "";
    }

    public static String getDepartmentDelBody(String entId, String departId,String key){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", entId);
            obJson.put("d", departId);
            obJson.put("k",key);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDepartmentDelBody exp:"+e.toString());
        }
        return "";
    }

    public static String getDepartEmployeeDelBody(String entId, String departId, int iUser,String key){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", entId);
            obJson.put("d", departId);
            obJson.put("a", iUser);
            obJson.put("k", key);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getDepartEmployeeDelBody exp:"+e.toString());
        }
        return "";
    }

    /**
     * Sends only the time and the enterprise id, with no department id, unlike
     * getDepartEmployeeSyncBody.
     */
    public static String getSyncDepartmentBody(long lastTime,String entId){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("t", lastTime);
            obJson.put("e", entId);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.d(TAG,"getSyncDepartmentBody exp:"+e.toString());
        }
        return "";
    }


}
