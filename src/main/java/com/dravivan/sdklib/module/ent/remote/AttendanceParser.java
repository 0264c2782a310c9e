/*
 * Turns attendance response JSON into entry objects: one punch result, or lists of day, history,
 * summary and classify rows read from a top-level array under "a". Each method first rejects a
 * null or empty response, then parses with org.json and fills entries through setters. Optional
 * timestamps are set only when their key is present and not JSON null; otherwise the entry keeps
 * its own default. A malformed response is logged and becomes null rather than a partial result.
 * Callers must therefore treat null as failure and an empty list as a valid response with no rows.
 */
package com.dravivan.sdklib.module.ent.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AttendanceParser {


    private static final String TAG = AttendanceParser.class.getSimpleName();

    public static AttendancePunchEntry parseAttendancePunch(String resp){
        // TextUtils.isEmpty is true for both null and "", so either one returns null before any
        // parsing.
        if(TextUtils.isEmpty(resp)){
            YLog.e(TAG, "parseAttendancePunch resp is null");
            return null;
        }

        AttendancePunchEntry attendancePunchEntry = new AttendancePunchEntry();


        try {
            JSONObject jsonObject = new JSONObject(resp);
            // optString gives "" when "a" is missing, so an absent id is not an error here.
            attendancePunchEntry.setPunchId(jsonObject.optString("a"));
            // isNull is true for a missing key and for JSON null, and optLong would return 0 in
            // both cases. The check keeps that 0 from being stored as a punch time.
            if(!jsonObject.isNull("t")){
                attendancePunchEntry.setPunchTime(jsonObject.optLong("t"));
            }
            // optInt falls back to 0 when "s" is missing or not numeric.
            attendancePunchEntry.setPunchStatus(jsonObject.optInt("s"));
        }catch (JSONException exp){
            YLog.e(TAG, "parseAttendancePunch exp:"+exp.toString());
            return null;
        }

        return attendancePunchEntry;
    }

    /**
     * Reads the same keys a, t and s as parseAttendancePunch; the extra fields sent by
     * getPunchBodyForTest are not read back.
     */
    public static AttendancePunchEntry parseAttendancePunchForTest(String resp){
        if(TextUtils.isEmpty(resp)){
            YLog.e(TAG, "parseAttendancePunchForTest resp is null");
            return null;
        }

        AttendancePunchEntry attendancePunchEntry = new AttendancePunchEntry();

        try {
            JSONObject jsonObject = new JSONObject(resp);
            attendancePunchEntry.setPunchId(jsonObject.optString("a"));
            if(!jsonObject.isNull("t")){
                attendancePunchEntry.setPunchTime(jsonObject.optLong("t"));
            }
            attendancePunchEntry.setPunchStatus(jsonObject.optInt("s"));
        }catch (JSONException exp){
            YLog.e(TAG, "parseAttendancePunchForTest exp:"+exp.toString());
            return null;
        }

        return attendancePunchEntry;
    }

    public static List<AttendanceTheDayEntry> parseAttendanceTheDay(String resp){

        if(TextUtils.isEmpty(resp)){
            YLog.e(TAG, "parseAttendanceTheDay resp is null");
            return null;
        }

        // The list is created before parsing so that an "a" array of length 0 yields an empty
        // list, while a parse failure yields null.
        List<AttendanceTheDayEntry> attendanceTheDayEntries = new ArrayList<>();

        try {
            JSONObject resJson = new JSONObject(resp);
            // getJSONArray throws a JSONException when "a" is absent or not an array, so the
            // catch block below returns null.
            JSONArray myJsonArray = resJson.getJSONArray("a");

            for (int i=0; i<myJsonArray.length(); i++){
                AttendanceTheDayEntry theDayEntry = new AttendanceTheDayEntry();
                JSONObject myJsonObject = (JSONObject) myJsonArray.get(i);

                // Missing row fields fall back to 0 through optInt. Only k and x are guarded,
                // because they are times.
                theDayEntry.setUserId(myJsonObject.optInt("i"));
                // The on-work time k and off-work time x are set independently. A row such as
                // {"i":7,"k":1000,"s":1} gives an entry with an on-work time and no off-work time
                // set.
                if(!myJsonObject.isNull("k")){
                    theDayEntry.setOnWorkTime(myJsonObject.optLong("k"));
                }

                if(!myJsonObject.isNull("x")){
                    theDayEntry.setOffWorkTime(myJsonObject.optLong("x"));
                }

                theDayEntry.setAttendanceStatus(myJsonObject.optInt("s"));


                attendanceTheDayEntries.add(theDayEntry);
            }
        }catch (JSONException exp){
            YLog.e(TAG, "parseAttendanceTheDay exp:"+exp.toString());
            return null;
        }

        return attendanceTheDayEntries;
    }

    public static List<AttendanceHistoryEntry> parseAttendanceHistory(String resp){
        if(TextUtils.isEmpty(resp)){
            YLog.e(TAG, "parseAttendanceHistory resp is null");
            return null;
        }

        List<AttendanceHistoryEntry> attendanceHistroyEntries = new ArrayList<>();

        try {
            JSONObject resJson = new JSONObject(resp);
            // Same array layout as the day response; a missing array is handled the same way.
            JSONArray myJsonArray = resJson.getJSONArray("a");

            for (int i=0; i<myJsonArray.length(); i++){
                // History rows use the same keys i, k, x and s as the day response.
                JSONObject myJsonObject = (JSONObject) myJsonArray.get(i);
                AttendanceHistoryEntry historyEntry = new AttendanceHistoryEntry();
                historyEntry.setUserId(myJsonObject.optInt("i"));
                if(!myJsonObject.isNull("k") ){
                    historyEntry.setOnWorkTime(myJsonObject.optLong("k"));
                }

                if (!myJsonObject.isNull("x")){
                    historyEntry.setOffWorkTime(myJsonObject.optLong("x"));
                }

                historyEntry.setAttendanceStatus(myJsonObject.optInt("s"));

                attendanceHistroyEntries.add(historyEntry);

            }

        }catch (JSONException exp){
            YLog.e(TAG, "parseAttendanceHistory exp:"+exp.toString());
            return null;
        }
        return attendanceHistroyEntries;
    }

    public static List<AttendanceSummaryEntry> parseAttendanceSummary(String resp){

        if(TextUtils.isEmpty(resp)){
            YLog.e(TAG, "parseAttendanceSummary resp is null");
            return null;
        }

        List<AttendanceSummaryEntry> summaryEntries = new ArrayList<>();


        try {
            JSONObject resJson = new JSONObject(resp);
            JSONArray myJsonArray = resJson.getJSONArray("a");

            for(int i = 0; i<myJsonArray.length(); i++){
                // Summary rows carry counts rather than times, so every field is read with optInt
                // and defaults to 0.
                AttendanceSummaryEntry summaryEntry = new AttendanceSummaryEntry();
                JSONObject myJsonObject = (JSONObject) myJsonArray.get(i);

                summaryEntry.setUserId(myJsonObject.optInt("i"));
                // Inside a row, "a" is the attendance count; it sits at a different level from the
                // outer "a" array.
                summaryEntry.setAttendanceCount(myJsonObject.optInt("a"));
                summaryEntry.setNormalWorkCount(myJsonObject.optInt("b"));
                summaryEntry.setWorkLateCount(myJsonObject.optInt("c"));
                summaryEntry.setLeaveEarlyCount(myJsonObject.optInt("d"));

                summaryEntries.add(summaryEntry);
            }

        }catch (JSONException exp){
            // This catch prints the stack trace and logs the exception object instead of a tagged
            // message, but it still returns null like the others.
            exp.printStackTrace();
            YLog.e(exp);
            return null;
        }

        return summaryEntries;
    }

    public static List<AttendanceClassifyEntry> parseAttendanceClassify(String resp){

        if(TextUtils.isEmpty(resp)){
            YLog.e(TAG, "parseAttendanceClassify resp is null");
            return null;
        }

        List<AttendanceClassifyEntry> classifyEntries  = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(resp);
            // Classify rows have the same layout and key handling as day rows.
            JSONArray jsonArray = jsonObject.getJSONArray("a");

            for (int i=0; i<jsonArray.length(); i++){
                AttendanceClassifyEntry classifyEntry = new AttendanceClassifyEntry();
                JSONObject jsonObject1 = (JSONObject)jsonArray.get(i);

                classifyEntry.setUserId(jsonObject1.optInt("i"));
                if(!jsonObject1.isNull("k")){
                    classifyEntry.setOnWorkTime(jsonObject1.optLong("k"));
                }
                if(!jsonObject1.isNull("x")){
                    classifyEntry.setOffWorkTime(jsonObject1.optLong("x"));
                }

                classifyEntry.setAttendanceStatus(jsonObject1.optInt("s"));

                classifyEntries.add(classifyEntry);
            }

        }catch (JSONException exp){
            YLog.e(TAG, "parseAttendanceClassify exp:"+exp.toString());
            return null;
        }

        return classifyEntries;
    }

}
