/*
 * Turns JSON response text from the attendance calls into SDK entity objects: one punch result, or
 * lists of per-user entries for the day, history, summary and category queries. Every method
 * returns null for null or empty input and for text that does not parse as a JSON object. The list
 * parsers read array "a" and build one entry per element in array order, and a missing "a" gives
 * an empty list. Fields read with optInt or optString fall back to 0 or "", while timestamps
 * guarded by isNull are set only when present and non-null, so otherwise the entity keeps its own
 * default.
 */
package com.dravivan.sdklib.module.entold.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AttendanceParser {

    private static final String TAG = AttendanceParser.class.getSimpleName();
    
    /**
     * Reads punch id "a", time "t" and status "s". Example: {"a":"p1","s":2} gives id "p1", status
     * 2 and no punch time set, while {"s":2} alone gives id "" because optString defaults to the
     * empty string.
     */
    public static AttendancePunchEntry parseAttendancePunch(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.e(TAG,"parseAttendancePunch resp is null");
            return null;
        }
        AttendancePunchEntry punchEntry = new AttendancePunchEntry();
        try {
            JSONObject obJson = new JSONObject(respStr);
            punchEntry.setPunchId(obJson.optString("a"));
            // isNull is true both for a missing key and for JSON null, so optLong's default of 0
            // never reaches the setter.
            if (!obJson.isNull("t")) {
                punchEntry.setPunchTime(obJson.optLong("t"));
            }
            punchEntry.setPunchStatus(obJson.optInt("s"));
        } catch (JSONException e) {
            YLog.e(TAG,"parseAttendancePunch exp:"+e.toString());
            return null;
        }
        return punchEntry;
    }


    /**
     * Reads the response exactly as parseAttendancePunch does; only the log messages differ.
     */
    public static AttendancePunchEntry parseAttendancePunchForTest(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.e(TAG,"parseAttendancePunchForTest resp is null");
            return null;
        }
        AttendancePunchEntry punchEntry = new AttendancePunchEntry();
        try {
            JSONObject obJson = new JSONObject(respStr);
            punchEntry.setPunchId(obJson.optString("a"));
            if (!obJson.isNull("t")) {
                punchEntry.setPunchTime(obJson.optLong("t"));
            }
            punchEntry.setPunchStatus(obJson.optInt("s"));
        } catch (JSONException e) {
            YLog.e(TAG,"parseAttendancePunchForTest exp:"+e.toString());
            return null;
        }
        return punchEntry;
    }


    /**
     * Each element of "a" maps "i" to the user id, "k" to the on-work time, "x" to the off-work
     * time and "s" to the status.
     */
    public static List<AttendanceTheDayEntry> parseAttendanceTheDay(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.e(TAG,"parseAttendanceTheDay resp is null");
            return null;
        }
        List<AttendanceTheDayEntry> list = new ArrayList<AttendanceTheDayEntry>();
        try {
            JSONObject obJson = new JSONObject(respStr);
            // optJSONArray returns null when "a" is missing; the loop then adds nothing and an
            // empty list is returned.
            JSONArray array = obJson.optJSONArray("a");
            for (int i = 0; array != null && i < array.length();i++){
                AttendanceTheDayEntry attendanceTheDayEntry = new AttendanceTheDayEntry();
                // An element that is not a JSON object raises ClassCastException, which the
                // JSONException catch does not handle, so it reaches the caller.
                JSONObject obj = (JSONObject) array.get(i);
                attendanceTheDayEntry.setUserId(obj.optInt("i"));
                if (!obj.isNull("k")) {
                    attendanceTheDayEntry.setOnWorkTime(obj.optLong("k"));
                }
                if (!obj.isNull("x")) {
                    attendanceTheDayEntry.setOffWorkTime(obj.optLong("x"));
                }
                attendanceTheDayEntry.setAttendanceStatus(obj.optInt("s"));
                list.add(attendanceTheDayEntry);
            }

        } catch (JSONException e) {
            YLog.e(TAG,"parseAttendanceTheDay exp:"+e.toString());
            // A JSONException drops every entry gathered so far; no partial list is returned.
            return null;
        }
        return list;
    }


    /**
     * Same layout and failure rules as parseAttendanceTheDay: null for empty or malformed input,
     * and an empty list when the "a" array is missing.
     */
    public static List<AttendanceHistoryEntry> parseAttendanceHistory(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.e(TAG,"parseAttendanceHistory resp is null");
            return null;
        }
        List<AttendanceHistoryEntry> list = new ArrayList<AttendanceHistoryEntry>();
        try {
            JSONObject obJson = new JSONObject(respStr);
            JSONArray array = obJson.optJSONArray("a");
            // Element keys match the day parser; the timestamps stay unset when "k" or "x" is
            // missing or null.
            for (int i = 0; array != null && i < array.length();i++) {
                JSONObject obj = (JSONObject) array.get(i);
                AttendanceHistoryEntry historyEntry = new AttendanceHistoryEntry();
                historyEntry.setUserId(obj.optInt("i"));
                if (!obj.isNull("k")) {
                    historyEntry.setOnWorkTime(obj.optLong("k"));
                }
                if (!obj.isNull("x")) {
                    historyEntry.setOffWorkTime(obj.optLong("x"));
                }
                historyEntry.setAttendanceStatus(obj.optInt("s"));
                list.add(historyEntry);
            }
        } catch (JSONException e) {
            YLog.e(TAG,"parseAttendanceHistory exp:"+e.toString());
            return null;
        }
        return list;
    }

    /**
     * Each element of "a" yields user id "i" and four counts: "a" attendance, "b" normal, "c" late
     * and "d" left early, each 0 when absent. Here the success return sits inside the try and a
     * failure falls through to the final null, logging the exception object itself instead of a
     * tagged message.
     */
    public static List<AttendanceSummaryEntry> parseAttendanceSummary(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.e(TAG,"parseAttendanceSummary resp is null");
            return null;
        }
        List<AttendanceSummaryEntry> list = new ArrayList<AttendanceSummaryEntry>();
        try {
            JSONObject obJson = new JSONObject(respStr);
            JSONArray array = obJson.optJSONArray("a");
            for (int i = 0; array != null && i <array.length();i++) {
                AttendanceSummaryEntry summaryEntry = new AttendanceSummaryEntry();
                JSONObject obj = (JSONObject) array.get(i);
                summaryEntry.setUserId(obj.optInt("i"));
                // Inside an element, "a" is a count, not the outer array key.
                summaryEntry.setAttendanceCount(obj.optInt("a"));
                summaryEntry.setNormalWorkCount(obj.optInt("b"));
                summaryEntry.setWorkLateCount(obj.optInt("c"));
                summaryEntry.setLeaveEarlyCount(obj.optInt("d"));
                list.add(summaryEntry);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            YLog.e(e);
        }
        return null;
    }


    /**
     * Same element layout as the day and history parsers; a missing "a" array yields an
     * empty list.
     */
    public static List<AttendanceClassifyEntry> parseAttendanceClassify(String respStr){
        if (TextUtils.isEmpty(respStr)) {
            YLog.e(TAG,"parseAttendanceClassify resp is null");
            return null;
        }
        List<AttendanceClassifyEntry> list = new ArrayList<AttendanceClassifyEntry>();
        try {
            JSONObject obJson = new JSONObject(respStr);
            // optJSONArray also returns null when "a" exists but is not an array, so {"a":5}
            // yields an empty list rather than null.
            JSONArray array = obJson.optJSONArray("a");
            for (int i = 0; array != null && i < array.length();i++) {
                AttendanceClassifyEntry attendanceClassifyEntry = new AttendanceClassifyEntry();
                JSONObject obj = (JSONObject) array.get(i);
                attendanceClassifyEntry.setUserId(obj.optInt("i"));
                if (!obj.isNull("k")) {
                    attendanceClassifyEntry.setOnWorkTime(obj.optLong("k"));
                }

                if (!obj.isNull("x")) {
                    attendanceClassifyEntry.setOffWorkTime(obj.optLong("x"));
                }

                attendanceClassifyEntry.setAttendanceStatus(obj.optInt("s"));
                list.add(attendanceClassifyEntry);
            }
        } catch (JSONException e) {
            YLog.e(TAG,"parseAttendanceClassify exp:"+e.toString());
            return null;
        }
        return list;
    }

}
