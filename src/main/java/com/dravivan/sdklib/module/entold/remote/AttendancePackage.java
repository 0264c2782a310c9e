/*
 * Builds the JSON request bodies for attendance calls: a punch, a punch variant that also carries
 * an operation value, an error code and an error message, one day's records, history over a span
 * of days, a summary over a number of days, and records filtered by attendance category. Each
 * static method fills a fresh JSONObject under one-letter keys and returns its text, so nothing is
 * shared between calls and they can run in any order. If JSONObject.put throws, the method logs
 * through YLog and returns an empty string instead of throwing, so callers get "" for a body that
 * could not be built.
 */
package com.dravivan.sdklib.module.entold.remote;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤打卡/分类考勤
 */
class AttendancePackage {
    public static final String TAG = AttendancePackage.class.getSimpleName();


    /**
     * Key "a" carries latitude and "b" carries longitude, the reverse of the parameter order. The
     * floats are widened to double before writing, so the text can show digits past float
     * precision; for example 0.1f is written as 0.10000000149011612. A NaN or infinite coordinate
     * makes put throw, which lands in the catch and yields "". A null address leaves key "d" out,
     * because org.json removes a key that is put with null.
     */
    public static String getPunchBody(String enterpriseId,int classifyId,float longitude, float latitude, String address){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", enterpriseId);
            obJson.put("c", classifyId);
            obJson.put("a", latitude);
            obJson.put("b", longitude);
            obJson.put("d", address);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.e(TAG,"getPunchBody exp:"+e.toString());
        }
        return "";
    }


    /**
     * Same body as getPunchBody plus "f", "g" and "m"; a null errorMsg leaves "m" out in the same
     * way.
     */
    public static String getPunchBodyForTest(String enterpriseId, int classifyId, float longitude,
                                             float latitude, String address,long op,
                                             int errorCode,String errorMsg){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", enterpriseId);
            obJson.put("c", classifyId);
            obJson.put("a", latitude);
            obJson.put("b", longitude);
            obJson.put("d", address);
            obJson.put("f", op);
            obJson.put("g", errorCode);
            obJson.put("m", errorMsg);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.e(TAG,"getPunchBodyForTest exp:"+e.toString());
        }
        return "";
    }

    /**
     * Page-numbered query for one department; the three values are sent exactly as passed, with no
     * range checks.
     */
    public static String getTheDayBody(String enterpriseId,int departId,int currPage){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", enterpriseId);
            obJson.put("i", departId);
            obJson.put("p", currPage);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.e(TAG,"getTheDayBody exp:"+e.toString());
        }
        return "";
    }


    public static String getHistoryBody(String enterpriseId,int departId,String beginTime,int days,int currPage){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", enterpriseId);
            obJson.put("i", departId);
            obJson.put("m",beginTime);
            obJson.put("d", days);
            obJson.put("p", currPage);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.e(TAG,"getHistoryBody exp:"+e.toString());
        }
        return "";
    }

    public static String getSummaryBody(String enterpriseId,int departId,int days,int currPage){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", enterpriseId);
            obJson.put("i", departId);
            obJson.put("d",days);
            obJson.put("p", currPage);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.e(TAG,"getSummaryBody exp:"+e.toString());
        }
        return "";
    }

    public static String getClassifyBody(String enterpriseId,int depid,String beginTime,int classifyId){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", enterpriseId);
            obJson.put("i", depid);
            obJson.put("d",beginTime);
            obJson.put("c", classifyId);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.e(TAG,"getClassifyBody exp:"+e.toString());
        }
        return "";
    }

    @Deprecated
    public static String createApplySend(String enterpriseId,int currPage ,String beginTime,int days){
        try {
            JSONObject obJson = new JSONObject();
            obJson.put("e", enterpriseId);
            obJson.put("i", currPage);
            obJson.put("d", beginTime);
            obJson.put("d", days);
            return obJson.toString();
        } catch (JSONException e) {
            YLog.e(TAG,"createApplySend exp:"+e.toString());
        }
        return "";
    }

}
