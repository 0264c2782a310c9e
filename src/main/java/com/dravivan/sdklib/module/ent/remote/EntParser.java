/*
 * Turns JSON response strings for enterprise features into entity objects, with one static method
 * per response kind and no shared state beyond the log tag. Eleven methods parse directly. They
 * read short one- or two-letter keys with optX lookups, so missing fields become defaults (empty
 * string, 0, NaN) instead of errors, while getX lookups and casts abort the whole parse.
 * Attendance, demand, department-member and shared-file responses are passed unchanged to
 * AttendanceParser, DemandParser, DepartmentParser and FileShareParser. Failure handling differs:
 * most direct parsers return null on empty or malformed input, while a few fill caller-supplied
 * objects and only print the exception.
 */
package com.dravivan.sdklib.module.ent.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AppEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnandleBatchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnhandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentSyncEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LoginPostEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntParser {

    private static final String TAG = EntParser.class.getSimpleName();

    /**
     * Returns an entity holding only the value under "k". Because getString throws when "k" is
     * absent, a missing key yields null, the same as malformed JSON or an empty response.
     */
    public static EnterpriseAuthEntity parseEnterpriseAuth(String resp) {
        if (TextUtils.isEmpty(resp)) return null;
        EnterpriseAuthEntity entity = new EnterpriseAuthEntity();
        try {
            JSONObject jsonObject = new JSONObject(resp);
            entity.setKey(jsonObject.getString("k"));
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
        return entity;
    }

    /**
     * Returns an empty list when "a" is missing or JSON null. It returns null for an empty
     * response or any exception, including a ClassCastException when an element of "a" is not an
     * object. Example: {"a":[{"e":"1","n":"X"}]} gives one EntInfo with id "1", name "X" and no
     * locations.
     */
    public static List<EntInfo> parseGetEntInfos(String resp) {
        if (TextUtils.isEmpty(resp)) return null;

        try {
            JSONObject jsonObject = new JSONObject(resp);
            List<EntInfo> entList = new ArrayList<>();
            if (!jsonObject.isNull("a")) {
                JSONArray array = jsonObject.getJSONArray("a");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    EntInfo ent = new EntInfo();
                    ent.setEntId(json.optString("e"));
                    ent.setEntName(json.optString("n"));

                    JSONArray wArrar = json.optJSONArray("w");

                    // The inner loop runs once per element of "w" but reads "l" and "g" from the
                    // enterprise object, not from the "w" element, so every added location holds
                    // the same coordinates. If "w" is absent, optJSONArray returns null and the
                    // enterprise is added with no locations.
                    for (int j = 0; wArrar != null && j < wArrar.length(); j++) {
                        // Each location reads latitude from "l" and longitude from "g" of the j-th
                        // "w" element. A missing coordinate becomes NaN through optDouble, and the
                        // double is narrowed to float.
                        EntInfo.EntLocation location = new EntInfo.EntLocation();
                        location.setLatitude((float)wArrar.getJSONObject(j).optDouble("l"));
                        location.setLongitude((float)wArrar.getJSONObject(j).optDouble("g"));
                        ent.getEntLocations().add(location);
                    }

                    entList.add(ent);
                }

            }
            return entList;
        } catch (Exception e) {
            YLog.e(e);
        }

        return null;
    }

    /**
     * Reads departments from "d", each with its own "d" id and "n" name, and the sync time from
     * "t", which optLong turns into 0 when missing. Any exception, including getJSONArray failing
     * when "d" is present but not an array, discards the partly filled entity and returns null.
     */
    public static DepartmentSyncEntity parseSyncDepartment(String resp) {
        if (TextUtils.isEmpty(resp)) return null;
        DepartmentSyncEntity entity = new DepartmentSyncEntity();
        try {
            JSONObject jsonObject = new JSONObject(resp);
            if (!jsonObject.isNull("d")) {
                JSONArray array = jsonObject.getJSONArray("d");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    DepartmentEntity department = new DepartmentEntity();
                    department.setDepartmentId(json.optString("d"));
                    department.setDepartmentName(json.optString("n"));

                    // add(i, ...) inserts the i-th department at index i, so parsed departments
                    // come before any entries the list already held. With an empty starting list
                    // this is the same as appending.
                    entity.getDepartmentList().add(i, department);
                }
            }
            entity.setSyncTime(jsonObject.optLong("t"));
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
        return entity;
    }

    /**
     * Collects the "b" string of each object in array "a", in order. This is the same "a"/"b"
     * layout parseAppList reads its logos from. A missing "a" gives an empty list, while malformed
     * JSON or a non-object element gives null. Only JSONException is caught here, not every
     * Exception.
     */
    public static List<String> parseDefaultOrgs(String resp){
        List<String> appList = null;
        if(TextUtils.isEmpty(resp)) {
            YLog.d(TAG, "parseDefaultOrgs resp is null");
            return null;
        }
        try{
            appList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length(); i++){

                    JSONObject appObj = jsonArray.getJSONObject(i);
                    appList.add(appObj.optString("b"));
                }
            }

        }catch (JSONException e){
            YLog.d(TAG, "parseAppList exp:" + e.toString());
            return null;
        }
        return appList;

    }

    /**
     * Builds one SignEntry per object in "l": user id from "i", time from "t" as a long, and
     * strings from "d" and "a". Missing numbers become 0 and missing strings become empty. Returns
     * an empty list when "l" is absent and null when the response is empty or not valid JSON.
     */
    public static List<SignEntry> parseSignList(String resp){
        List<SignEntry> entries = null;
        if(TextUtils.isEmpty(resp)) {
            YLog.d(TAG, "parseSignList resp is null");
            return null;
        }
        try{
            entries = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.optJSONArray("l");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject json = jsonArray.getJSONObject(i);
                    SignEntry entry = new SignEntry();
                    entry.setuId(json.optInt("i"));
                    entry.setTime(json.optLong("t"));
                    entry.setLocal(json.optString("d"));
                    entry.setAddress(json.optString("a"));
                    entries.add(entry);
                }
            }

        }catch (JSONException e){
            YLog.d(TAG, "parseRecommandOrgInfo exp:" + e.toString());
            return null;
        }
        return entries;
    }

    /**
     * Same shape as parseSignList but over user objects in "l": "i" id, "n" name, "d" department
     * text and "h" head flag. Missing fields become 0 or an empty string. Returns null on empty or
     * invalid input.
     */
    public static List<UserEntity> parseSearchUserInfo(String resp){
        List<UserEntity> userList = null;
        if(TextUtils.isEmpty(resp)) {
            YLog.d(TAG, "parseSearchUserInfo resp is null");
            return null;
        }
        try{
            userList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.optJSONArray("l");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject userObject = jsonArray.getJSONObject(i);
                    UserEntity user = new UserEntity();
                    user.setUserId(userObject.optInt("i"));
                    user.setUserName(userObject.optString("n"));
                    user.setDeptInfo(userObject.optString("d"));
                    user.setHeadFlag(userObject.optInt("h"));
                    userList.add(user);
                }
            }

        }catch (JSONException e){
            YLog.d(TAG, "parseSearchUserInfo exp:" + e.toString());
            return null;
        }
        return userList;
    }

    /**
     * Fills the caller's depts and uIdList instead of returning them, and returns the sync time
     * read from "t" as a string ("" if absent). Both lists must be non-null and mutable. On a
     * JSONException the lists keep whatever was added before the failure, and the method returns
     * an empty string.
     */
    public static String parseEntInfoSync(String resp, List<DepartmentEntity> depts, List<Integer> uIdList){

        try{
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.optJSONArray("d");
            String syncTime = jsonObject.optString("t");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject deptObj = jsonArray.getJSONObject(i);
                    DepartmentEntity dept = new DepartmentEntity();
                    dept.setDepartmentId(deptObj.optString("d"));
                    dept.setDepartmentName(deptObj.optString("n"));

                    JSONArray uArray = deptObj.optJSONArray("u");
                    if(uArray != null){
                        for(int j = 0; j < uArray.length(); j++) {
                            JSONObject uObject = uArray.getJSONObject(j);
                            int uId = uObject.optInt("i");
                            UserEntity user = new UserEntity();
                            user.setUserId(uId);
                            // uIdList gets each id at most once across all departments, and across
                            // earlier calls if the caller reuses the list, while every department
                            // still gets its own UserEntity holding only the id. Example: id 5 in
                            // department A and ids 5, 7 in department B leave uIdList as [5, 7],
                            // with B holding two users.
                            if(!uIdList.contains(user.getUserId())){
                                uIdList.add(uId);
                            }
                            dept.getStuffs().add(user);

                        }
                    }
                    depts.add(dept);
                }
            }
            return syncTime;

        }catch (JSONException e){
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Copies "e" as a single string of enterprise ids, "l" as latitude and "g" as longitude into
     * the given entity; missing coordinates become NaN. Only the JSONObject constructor can throw
     * here, so invalid JSON leaves the entity untouched.
     */
    public static void parseLoginPost(String resp, LoginPostEntity entity){
        try{
            JSONObject jsonObject = new JSONObject(resp);
            String entIds = jsonObject.optString("e");
            float lon = (float) jsonObject.optDouble("g");
            float lat = (float) jsonObject.optDouble("l");

            entity.setEnterpriseIds(entIds);
            entity.setLatitude(lat);
            entity.setLongitude(lon);

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sets id "d", sender "n", timestamp "t" and content "c" on the given message, all as strings.
     * If the response is not valid JSON, the constructor throws before any setter runs, so the
     * message keeps its previous values.
     */
    public static void parseLvMsg(String resp, LeaveMessage message){
        try{
            JSONObject jsonObject = new JSONObject(resp);
            message.setMessageId(jsonObject.optString("d"));
            message.setSenderName(jsonObject.optString("n"));
            message.setTimestamp(jsonObject.optString("t"));
            message.setMessageContent(jsonObject.optString("c"));

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The attendance methods pass the response straight to AttendanceParser, so their empty-input
     * and error behaviour is whatever that class defines.
     */
    public static AttendancePunchEntry parseAttendancePunch(String resp){
        return AttendanceParser.parseAttendancePunch(resp);
    }

    public static AttendancePunchEntry parseAttendancePunchForTest(String resp){
        return AttendanceParser.parseAttendancePunchForTest(resp);
    }

    public static List<AttendanceTheDayEntry> parseAttendanceTheDay(String resp){
        return AttendanceParser.parseAttendanceTheDay(resp);
    }

    public static List<AttendanceHistoryEntry> parseAttendanceHistory(String resp){
        return AttendanceParser.parseAttendanceHistory(resp);
    }

    public static List<AttendanceSummaryEntry> parseAttendanceSummary(String resp){
        return AttendanceParser.parseAttendanceSummary(resp);
    }

    public static List<AttendanceClassifyEntry> parseAttendanceClassify(String resp){
        return AttendanceParser.parseAttendanceClassify(resp);
    }

    /**
     * Demand parsing is delegated to DemandParser. This method also forwards the caller's entry
     * and returns whatever DemandParser returns.
     */
    public static DemandEntry parseDemand(String resp, DemandEntry demandEntry){
       return DemandParser.parseDemand(resp, demandEntry);

    }

    public static DemandHandleEntry parseDemandHandle(String resp){

        return DemandParser.parseDemandHandle(resp);
    }

    /**
     * The only synchronized method in this class: concurrent calls are serialized on the EntParser
     * class lock, while every other delegate runs unsynchronized.
     */
    public synchronized static DemandPushEntry parseDemandPush(String resp){
        return DemandParser.parseDemandPush(resp);
    }

    public static DemandHandlePushEntry parseDemandHandledPush(String resp){
        return DemandParser.parseDemandHandledPush(resp);
    }

    public static DemandUnhandlePushEntry parseDemandUnhandlePush(String resp){
        return DemandParser.parseDemandUnhandlePush(resp);
    }

    public static DemandUnandleBatchEntry parseDemandUnhandleBatch(String resp){
        return DemandParser.parseDemandUnhandleBatch(resp);
    }



    /**
     * Department and member add, delete and sync responses are delegated to DepartmentParser.
     */
    public static List<UserEntity> parseDepartEmployeeSync(String resp){
        return DepartmentParser.parseDepartEmployeeSync(resp);
    }

    public static DepartmentAddEntity parseDepartmentAdd(String resp){
        return DepartmentParser.parseDepartmentAdd(resp);
    }

    public static DepartEmployeeAddEntity parseDepartEmployeeAdd(String resp){
        return DepartmentParser.parseDepartEmployeeAdd(resp);
    }

    public static DepartmentDelEntity parseDepartmentDel(String resp){
        return DepartmentParser.parseDepartmentDel(resp);
    }

    public static DepartEmployeeDelEntity parseDepartEmployeeDel(String resp){
        return DepartmentParser.parseDepartEmployeeDel(resp);
    }

    /**
     * Returns the "t" value as a string, or "" if the key is missing. It returns null for an empty
     * response or invalid JSON, because signTime stays null when the constructor throws.
     */
    public static String parserSign(String resp){
        String signTime = null;
        if(TextUtils.isEmpty(resp)){
            YLog.d(TAG, "parserSign resp is null");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(resp);
            signTime = jsonObject.optString("t");

        }catch (JSONException e){
            YLog.d(TAG, "parserSign exp:" + e.toString());
        }
        return signTime;
    }



    /**
     * Wraps the apps from array "a" in one AppEntity, each detail taking logo "b", name "c" and
     * URL "d". A missing "a" yields an AppEntity with no details added, and invalid JSON yields
     * null.
     */
    public static AppEntity parseAppList(String resp){
        AppEntity appList = null;
        if(TextUtils.isEmpty(resp)) {
            YLog.d(TAG, "parseSignList resp is null");
            return null;
        }
        try{
            appList = new AppEntity();
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length(); i++){

                    JSONObject appObj = jsonArray.getJSONObject(i);
                    AppEntity.AppDetail detail = new AppEntity.AppDetail();
                    detail.setAppLogo(appObj.optString("b"));
                    detail.setAppName(appObj.optString("c"));
                    detail.setAppUrl(appObj.optString("d"));

                    appList.getAppDetails().add(detail);
                }
            }

        }catch (JSONException e){
            YLog.d(TAG, "parseAppList exp:" + e.toString());
            return null;
        }
        return appList;
    }

    /**
     * Shared-file directory and file listings are delegated to FileShareParser, together with the
     * ids the results should be stamped with.
     */
    public static List<ShareFileDir> parseShareFileDir(String enterpriseId, String resp){

        return FileShareParser.parseShareFileDir(enterpriseId, resp);
    }

    public static List<ShareFile> parseShareFile(String enterpriseId, String dirId, String resp){
        return FileShareParser.parseShareFile(enterpriseId, dirId, resp);
    }
}
