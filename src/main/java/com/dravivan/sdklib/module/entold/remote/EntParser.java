/*
 * Reads the server's JSON replies and push messages for the enterprise module into entity objects.
 * Enterprise auth, registration, department sync, default-org, sign-in, enterprise-info, login,
 * leave-message, sign-time and app-list data are decoded here. Attendance, demand,
 * department-notice and file-share data are forwarded to AttendanceParser, DemandParser,
 * DepartmentParser and FileShareParser. Results come back in three ways: a new entity or list
 * (null on empty input or a parse failure), a String time value, or fields written into objects
 * and lists the caller passes in. The class holds no mutable state, and parseDemandPush is its
 * only synchronized method.
 */
package com.dravivan.sdklib.module.entold.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AppEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandUnandleBatchEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandUnhandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentSyncEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseAuthEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterprisePostEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LoginPostEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.SignEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntParser {

    private static final String TAG = "EntParser";

    /**
     * 企业授权解析函数
     *
     * @param msg
     * @return 企业授权应答解析
     */
    public static EnterpriseAuthEntity parseEnterpriseAuth(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        EnterpriseAuthEntity response = new EnterpriseAuthEntity();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // getString makes "k" mandatory: if it is missing, the method returns null. A
            // non-string value is coerced, so {"k":42} gives the key "42".
            response.setKey(jsonObject.getString("k"));

            return response;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 企业登记解析函数
     *
     * @param msg
     * @return 企业登记应答解析
     */
    public static EnterprisePostEntity parseEnterprisePost(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        EnterprisePostEntity responce = new EnterprisePostEntity();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // The array "a" is optional: if it is absent or null, no enterprises are added, but a
            // non-null result with the default org id is still returned.
            if (!jsonObject.isNull("a")) {
                JSONArray orgsArray = jsonObject.getJSONArray("a");
                for (int i = 0; i < orgsArray.length(); i++) {
                    // A non-object element throws ClassCastException, and the catch then returns
                    // null for the whole reply.
                    JSONObject obj1 = (JSONObject) orgsArray.get(i);
                    EnterpriseEntity enterprise = new EnterpriseEntity();
                    enterprise.setEnterpriseId(obj1.optString("e"));
                    enterprise.setEnterpriseName(obj1.optString("n"));
                    // optDouble gives NaN for a missing or non-numeric value, and the float cast
                    // keeps NaN, so an entry without "l" or "g" has NaN coordinates rather than 0.
                    // "l" maps to latitude and "g" to longitude, as in parseLoginPost.
                    enterprise.setLatitude((float) obj1.optDouble("l"));
                    enterprise.setLongitude((float) obj1.optDouble("g"));
                    enterprise.setEnterpriseManager(obj1.optInt("r"));

                    // Inserting at index i is the same as appending only if getEnterpriseList() is
                    // empty when parsing starts; otherwise new entries are slotted in front of the
                    // existing ones.
                    responce.getEnterpriseList().add(i, enterprise);
                }
            }
            // 设置缺省的组织ID
            responce.setDefaultOrgId(jsonObject.optString("z"));
            // optString sets the default org id to "" when "z" is missing, so a successful parse
            // never passes null to setDefaultOrgId.
            return responce;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 部门同步应答解析函数
     *
     * @param msg
     * @return 部门同步应答
     */
    public static DepartmentSyncEntity parseSyncDepartment(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        DepartmentSyncEntity deptEntity = new DepartmentSyncEntity();

        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Same optional-array rule as parseEnterprisePost: an absent or null "d" adds no
            // departments but still returns a result carrying the sync time.
            if (!jsonObject.isNull("d")) {
                JSONArray orgsArray = jsonObject.getJSONArray("d");
                for (int i = 0; i < orgsArray.length(); i++) {
                    JSONObject obj1 = (JSONObject) orgsArray.get(i);
                    DepartmentEntity dept = new DepartmentEntity();
                    // Inside each element, "d" is the department id, while at the top level "d" is
                    // the array; the two lookups are on different objects.
                    dept.setDepartmentId(obj1.optString("d"));
                    dept.setDepartmentName(obj1.optString("n"));

                    deptEntity.getDepartmentList().add(i, dept);
                }
            }

            // optLong gives 0 when "t" is absent, so a reply without a time yields sync time 0.
            deptEntity.setSyncTime(jsonObject.optLong("t"));

            return deptEntity;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 返回默认企业ID
     *
     * @param body
     * @return
     */
    public static List<String> parseDefaultOrgs(String body) {
        if (TextUtils.isEmpty(body)) {
            YLog.d(TAG, "parseDefaultOrgs resp is null");
            return null;
        }

        try {
            List<String> list = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(body);
            // optJSONArray returns null when "a" is missing or is not an array, which produces an
            // empty list rather than null.
            JSONArray jsonArray = jsonObject.optJSONArray("a");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // Only each element's "b" string is kept, or "" if it is missing, so
                    // {"a":[{"b":"x"},{}]} gives ["x", ""]. A non-object element makes
                    // getJSONObject throw, and the whole call returns null.
                    list.add(jsonArray.getJSONObject(i).optString("b"));
                }
            }

            return list;
        } catch (JSONException e) {
            YLog.d(TAG, "parseAppList exp:" + e.toString());
        }

        return null;
    }

    /**
     * 解析签到记录
     *
     * @param body
     * @return 签到记录
     */
    public static List<SignEntry> parseSignList(String body) {
        if (TextUtils.isEmpty(body)) {
            YLog.d(TAG, "parseSignList resp is null");
            return null;
        }

        try {
            List<SignEntry> list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(body);
            // A missing or non-array "l" gives an empty list; a non-object element makes
            // getJSONObject throw and the result is null.
            JSONArray jsonArray = jsonObject.optJSONArray("l");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    SignEntry signEntry = new SignEntry();
                    // Missing numbers become 0 and missing strings "", so every object element
                    // adds an entry, even an empty one.
                    signEntry.setuId(jsonObject1.optInt("i"));
                    signEntry.setTime(jsonObject1.optLong("t"));
                    signEntry.setLocal(jsonObject1.optString("d"));
                    signEntry.setAddress(jsonObject1.optString("a"));
                    list.add(signEntry);
                }
            }

            return list;
        } catch (JSONException jsonExp) {
            YLog.d(TAG, "parseRecommandOrgInfo exp:" + jsonExp.toString());
        }

        return null;
    }

    /**
     * 企业详细信息同步解析
     *
     * @param msg
     * @param departments
     * @param userIds
     * @return
     */
    public static String parseEntInfoSync(String msg, List<DepartmentEntity> departments, List<Integer> userIds) {

        try {
            // There is no empty check: an empty string fails here and the method returns "".
            // Results are appended to the caller's lists, so a failure partway through leaves the
            // departments and ids added so far. A valid reply without "t" also returns "", so the
            // return value alone does not show whether parsing succeeded.
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray dArray = jsonObject.optJSONArray("d");
            String entSyncTime = jsonObject.optString("t");
            DepartmentEntity departmentEntity;
            JSONObject departmentObject, userObject;
            if (dArray != null) {
                for (int i = 0; i < dArray.length(); i++) {
                    departmentObject = dArray.getJSONObject(i);
                    departmentEntity = new DepartmentEntity();
                    departmentEntity.setDepartmentId(departmentObject.optString("d"));
                    departmentEntity.setDepartmentName(departmentObject.optString("n"));
                    JSONArray uArray = departmentObject.optJSONArray("u");
                    UserEntity user;

                    if (uArray != null) {

                        for (int j = 0; j < uArray.length(); j++) {
                            // A non-object user entry throws JSONException and aborts the rest of
                            // the parse.
                            userObject = uArray.getJSONObject(j);
                            int uid = userObject.optInt("i");
                            user = new UserEntity();
                            user.setUserId(uid);
                            // Only ids not already in userIds are appended, so a user in two
                            // departments is listed once there. For example, departments with
                            // users [1,2] and [2,3] give userIds [1,2,3], while the two staff
                            // lists stay [1,2] and [2,3]. A user without "i" gets id 0.
                            if (!userIds.contains(user.getUserId())) {
                                userIds.add(uid);
                            }
                            departmentEntity.getStuffs().add(user);
                        }
                    }
                    departments.add(departmentEntity);
                }
            }
            return entSyncTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 登录应答解析
     *
     * @param resp
     * @param entity
     */
    public static void parseLoginPost(String resp,
                                      LoginPostEntity entity) {

        try {
            // Writes into the caller's entity instead of returning one. Every field is read with
            // opt*, so only text that is not valid JSON throws, and then nothing is written and
            // the entity keeps its previous values. A missing "g" or "l" gives NaN coordinates.
            JSONObject jsonObject = new JSONObject(resp);
            String enterpriseId = jsonObject.optString("e");
            float lo = (float) jsonObject.optDouble("g");
            float la = (float) jsonObject.optDouble("l");
            entity.setEnterpriseIds(enterpriseId);
            entity.setLatitude(la);
            entity.setLongitude(lo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析单个留言
     *
     * @param string
     * @param message
     */
    public static void parseLvMsg(String string, LeaveMessage message) {
        try {
            // Same pattern as parseLoginPost: invalid JSON leaves the message untouched, and
            // missing keys become "". The "t" timestamp is kept as text.
            JSONObject obj = new JSONObject(string);
            message.setMessageId(obj.optString("d"));
            message.setSenderName(obj.optString("n"));
            message.setTimestamp(obj.optString("t"));
            message.setMessageContent(obj.optString("c"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 考勤打卡解析
     *
     * @param string
     * @return 考勤打卡解析
     */
    public static AttendancePunchEntry parseAttendancePunch(String string) {
        // This forwarder and the ones that follow add no checks of their own; null and error
        // handling is whatever the target parser does.
        return AttendanceParser.parseAttendancePunch(string);
    }

    /**
     * 考勤打卡解析（测试用）
     *
     * @param string
     * @return
     */
    public static AttendancePunchEntry parseAttendancePunchForTest(String string) {
        return AttendanceParser.parseAttendancePunchForTest(string);
    }

    /**
     * 考勤解析 - 当天考勤
     *
     * @param string
     * @return 考勤打卡解析
     */
    public static List<AttendanceTheDayEntry> parseAttendanceTheDay(String string) {
        return AttendanceParser.parseAttendanceTheDay(string);
    }

    /**
     * 考勤解析 - 历史考勤
     *
     * @param string
     * @return 考勤打卡解析
     */
    public static List<AttendanceHistoryEntry> parseAttendanceHistory(String string) {
        return AttendanceParser.parseAttendanceHistory(string);
    }

    /**
     * 考勤解析 - 考勤统计
     *
     * @param string
     * @return 考勤打卡解析
     */
    public static List<AttendanceSummaryEntry> parseAttendanceSummary(String string) {
        return AttendanceParser.parseAttendanceSummary(string);
    }

    /**
     * 考勤解析 - 分类考勤
     *
     * @param string
     * @return 考勤打卡解析
     */
    public static List<AttendanceClassifyEntry> parseAttendanceClassify(String string) {
        return AttendanceParser.parseAttendanceClassify(string);
    }

    /**
     * 解析申请
     *
     * @param string
     * @param entry
     * @return
     */
    public static DemandEntry parseDemand(String string, DemandEntry entry) {

        return DemandParser.parseDemand(string, entry);
    }

    /**
     * 申请处理解析
     *
     * @param string
     * @return
     */
    public static DemandHandleEntry parseDemandHandle(String string) {

        return DemandParser.parseDemandHandle(string);
    }

    /**
     * 申请推送解析
     *
     * @param string
     * @return
     */
    public static synchronized DemandPushEntry parseDemandPush(String string) {

        // synchronized locks on EntParser.class, so concurrent calls to this method run one at a
        // time. The other static methods here do not take that lock.
        return DemandParser.parseDemandPush(string);
    }

    /**
     * 申请处理推送
     *
     * @param string
     * @return
     */
    public static DemandHandlePushEntry parseDemandHandledPush(String string) {

        return DemandParser.parseDemandHandledPush(string);
    }

    /**
     * 申请未处理推送
     *
     * @param string
     * @return
     */
    public static DemandUnhandlePushEntry parseDemandUnhandlePush(String string) {

        return DemandParser.parseDemandUnhandlePush(string);
    }

    /**
     * 申请未处理批量解析
     *
     * @param string
     * @return
     */
    public static DemandUnandleBatchEntry parseDemandUnhandleBatch(String string) {

        return DemandParser.parseDemandUnhandleBatch(string);
    }

    /**
     * 部门员工同步应答解析函数
     *
     * @param msg
     * @return 部门员工同步应答
     */
    public static List<UserEntity> parseDepartEmployeeSync(String msg) {
        // DepartmentParser returns null both for empty input and for malformed text, so callers
        // get no finer error detail through these five forwarders.
        return DepartmentParser.parseDepartEmployeeSync(msg);
    }

    /**
     * 部门添加通知解析函数
     *
     * @param msg
     * @return 部门添加通知
     */
    public static DepartmentAddEntity parseDepartmentAdd(String msg) {
        return DepartmentParser.parseDepartmentAdd(msg);
    }

    /**
     * 部门员工添加通知解析
     *
     * @param msg
     * @return 部门员工添加通知
     */
    public static DepartEmployeeAddEntity parseDepartEmployeeAdd(String msg) {
        return DepartmentParser.parseDepartEmployeeAdd(msg);
    }

    /**
     * 部门删除通知解析
     *
     * @param msg
     * @return 部门删除通知
     */
    public static DepartmentDelEntity parseDepartmentDel(String msg) {
        return DepartmentParser.parseDepartmentDel(msg);
    }

    /**
     * 部门员工删除通知解析
     *
     * @param msg
     * @return 部门员工删除通知
     */
    public static DepartEmployeeDelEntity parseDepartEmployeeDel(String msg) {
        return DepartmentParser.parseDepartEmployeeDel(msg);
    }

    /**
     * 记录签到时间
     *
     * @param body
     * @return 记录签到时间
     */
    public static String parserSign(String body) {
        // There are three outcomes: null for empty input or invalid JSON, "" for valid JSON
        // without "t", and otherwise "t" as text. A number is coerced, so {"t":42} gives "42".
        if (TextUtils.isEmpty(body)) {
            YLog.d(TAG, "parserSign resp is null");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            return jsonObject.optString("t");
        } catch (JSONException e) {
            YLog.d(TAG, "parserSign exp:" + e.toString());
        }

        return null;
    }

    /**
     * Collects the "a" array into one AppEntity, taking each element's logo from "b", name from
     * "c" and URL from "d", each "" if missing. A missing or non-array "a" gives an entity with no
     * entries added. Empty input, invalid JSON or a non-object element returns null.
     */
    public static AppEntity parseAppList(String body) {
        if (TextUtils.isEmpty(body)) {
            YLog.d(TAG, "parseSignList resp is null");
            return null;
        }

        try {
            AppEntity appEntity = new AppEntity();

            JSONObject jsonObject = new JSONObject(body);
            JSONArray jsonArray = jsonObject.optJSONArray("a");

            if (jsonArray != null) {
                JSONObject jsonObject1;
                AppEntity.AppDetail appDetail;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    appDetail = new AppEntity.AppDetail();
                    appDetail.setAppLogo(jsonObject1.optString("b"));
                    appDetail.setAppName(jsonObject1.optString("c"));
                    appDetail.setAppUrl(jsonObject1.optString("d"));
                    appEntity.getAppDetails().add(appDetail);
                }
            }

            return appEntity;

        } catch (JSONException e) {
            YLog.d(TAG, "parseAppList exp:" + e.toString());
        }

        return null;
    }

    /**
     * 获取文件共享根目录
     *
     * @param string
     * @return
     */
    public static List<ShareFileDir> parseShareFileDir(String string, String entId) {

        // entId is forwarded along with the raw text; how it is attached to each directory is
        // decided by FileShareParser.
        return FileShareParser.parseShareFileDir(string, entId);
    }

    /**
     * 获取文件列表
     *
     * @param string
     * @return
     */
    public static List<ShareFile> parseShareFile(String string, String entId, String lastFileId) {

        // entId and lastFileId are forwarded with the raw text unchanged.
        return FileShareParser.parseShareFile(string, entId, lastFileId);
    }

    /**
     * 解析文件秘钥
     *
     * @param shareFile
     * @param string
     */
    public static void parserGetUpFileKey(ShareFile shareFile, String string) {

        // Note the argument order: the target ShareFile comes first here and is passed on together
        // with the raw text.
        FileShareParser.parserGetUpFileKey(shareFile, string);
    }
}
