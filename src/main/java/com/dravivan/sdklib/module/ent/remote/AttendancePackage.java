/*
 * Builds the JSON request bodies for attendance calls. Each static method writes its arguments
 * under single-letter keys into a fresh org.json JSONObject and returns the object's text. No
 * state is kept between calls, so the methods can be called in any order. When JSONObject.put
 * throws, the method logs the exception and returns an empty string rather than null, so callers
 * get "" for a body that could not be built.
 */
package com.dravivan.sdklib.module.ent.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

class AttendancePackage {

    /**
     * Log tag, used only in the catch blocks below.
     */
    public static final String TAG = AttendancePackage.class.getSimpleName();

    /**
     * Punch body with keys e, c, a, b and d. Parameter b goes under key "b" and a goes under "a",
     * even though b comes first in the argument list.
     */
    public static String getPunchBody(String strEid, int type ,float b, float a, String d){

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("c", type);
            // The float arguments widen to double, and org.json rejects NaN or infinite doubles
            // with a JSONException. That exception lands in the catch, and the method returns "".
            jsonObject.put("a", a);
            jsonObject.put("b", b);
            jsonObject.put("d", d);
            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.e(TAG, "getPunchBody exp:"+exp.toString());
        }

        return "";
    }

    /**
     * Uses the same keys as getPunchBody plus f for time, g for status and m for memo, so the
     * caller can supply the timestamp and status itself.
     */
    public static String getPunchBodyForTest(String strEid, int type ,float b, float a, String d, long time, int status, String memo){

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("c", type);
            jsonObject.put("a", a);
            jsonObject.put("b", b);
            jsonObject.put("d", d);

            jsonObject.put("f", time);
            jsonObject.put("g", status);
            jsonObject.put("m", memo);
            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.e(TAG, "getPunchBodyForTest exp:"+exp.toString());
        }

        return "";
    }

    /**
     * Day-query body holding the enterprise id under e, the user id under i and the page number
     * under p.
     */
    public static String getTheDayBody(String strEid, int uId, int page){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("i", uId);
            jsonObject.put("p", page);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.e(TAG, "getTheDayBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * History body: the same keys as getTheDayBody, plus the string m under "m" and the int d
     * under "d".
     */
    public static String getHistoryBody(String strEid, int uId, String m,int d, int page){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("i", uId);
            jsonObject.put("m", m);
            jsonObject.put("d", d);
            jsonObject.put("p", page);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.e(TAG, "getHistoryBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * Summary body; the int parameter named m is sent under key "d", not "m".
     */
    public static String getSummaryBody(String strEid, int uId, int m,int page){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("i", uId);
            jsonObject.put("d", m);
            jsonObject.put("p", page);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.e(TAG, "getSummaryBody exp:"+exp.toString());
        }
        return "";
    }

    /**
     * Classify body; the string m goes under "d" and the int d goes under "c", so argument names
     * and keys do not match.
     */
    public static String getClassifyBody(String strEid, int uId, String m, int d){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("i", uId);
            jsonObject.put("d", m);
            jsonObject.put("c", d);

            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.e(TAG, "getClassifyBody exp:"+exp.toString());
        }
        return "";
    }

    @Deprecated
    public static String createApplySend(String strEid, int userId, String strMsg, int category) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("e", strEid);
            jsonObject.put("i", userId);
            jsonObject.put("d", strMsg);
            jsonObject.put("d", category);
            return jsonObject.toString();
        }catch (JSONException exp){
            YLog.e(TAG, "createApplySend exp:"+exp.toString());
        }
        return "";
    }


}
