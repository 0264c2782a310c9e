/*
 * Builds JSON request bodies for department calls: syncing the department list or one department's
 * employees since a time, and adding or deleting a department or an employee in it. Each method
 * writes its arguments into a fresh JSONObject under short keys and returns its text. The keys are
 * e for the enterprise id, d for the department id, a for the user id, k for pk and t for time. A
 * JSONException is logged at debug level and turns into an empty string, so callers get "" rather
 * than null.
 */
package com.dravivan.sdklib.module.ent.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class DepartmentPackage {


    private static final String TAG = DepartmentPackage.class.getSimpleName();

    /**
     * Sync body for one department's employees; time is sent unchanged under "t" as a long.
     */
    public static String getDepartEmployeeSyncBody(long time, String strDepartId, String entId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", time);
            jsonObject.put("d", strDepartId);
            jsonObject.put("e", entId);
            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDepartEmployeeSyncBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * The add body names the new department under "n" and sends no department id.
     */
    public static String getDepartmentAddBody(String entId, String strDepName, String pk){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            jsonObject.put("n", strDepName);
            jsonObject.put("k", pk);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDepartmentAddBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * The employee add and delete bodies use the same four keys, so for the same arguments the two
     * bodies are identical.
     */
    public static String getDepartEmployeeAddBody(String entId, String strDepartId, int uId, String pk){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            jsonObject.put("d", strDepartId);
            jsonObject.put("a", uId);
            jsonObject.put("k", pk);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDepartEmployeeAddBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * The department delete body matches the employee bodies minus the user id "a".
     */
    public static String getDepartmentDelBody(String entId, String strDepartId, String pk){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            jsonObject.put("d", strDepartId);
            jsonObject.put("k", pk);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDepartmentDelBody exp:"+exp.toString());
        }
        return "";
    }

    public static String getDepartEmployeeDelBody(String entId, String strDepartId, int uId, String pk){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", entId);
            jsonObject.put("d", strDepartId);
            jsonObject.put("a", uId);
            jsonObject.put("k", pk);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getDepartEmployeeDelBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * Department-list sync body holding only the time and the enterprise id.
     */
    public static String getSyncDepartmentBody(long time, String entId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", time);
            jsonObject.put("e", entId);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.d(TAG, "getSyncDepartmentBody exp:"+exp.toString());
        }
        return "";
    }

}
