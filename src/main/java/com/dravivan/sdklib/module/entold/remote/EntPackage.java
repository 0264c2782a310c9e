/*
 * Builds the JSON request bodies that the enterprise module sends to the server. Bodies made of a
 * few plain values are assembled here under single-letter keys and serialized with
 * JSONObject.toString(). The department, attendance, file-share and demand bodies are forwarded
 * unchanged to DepartmentPackage, AttendancePackage, FileSharePackage and DemandPackage. Every
 * locally built method logs a JSONException through YLog.d and returns an empty string instead, so
 * none of them returns null. No state is kept between calls, and the methods can be called in any
 * order.
 */
package com.dravivan.sdklib.module.entold.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntPackage {

    private static final String TAG = "EntPackage";

    /**
     * login请求打包函数
     *
     * @return 登录打包
     */
    public static String getLoginPostBody() {
        String body = null;
        try {
            JSONObject obj = new JSONObject();
            // PRODUCT_ID is parsed so it is sent as a JSON number: a value "12" gives {"p":12},
            // not {"p":"12"}. Only JSONException is caught, so a non-numeric id makes parseInt
            // throw NumberFormatException out to the caller.
            obj.put("p", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            body = obj.toString();

        } catch (JSONException e) {
            YLog.d(TAG, "getLoginPostBody exp:" + e.toString());
            // An empty body, not null, marks a packing failure; every locally built method below
            // uses the same convention.
            body = "";
        }

        return body;
    }

    public static String getEntInfoSyncBody(String time, String entId) {
        String body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // time goes in as the string the caller passes, so "0" is sent as the JSON string "0".
            // With org.json, put with a null value removes the key, so a null time or entId leaves
            // that field out of the body.
            jsonObject.put("t", time);
            jsonObject.put("e", entId);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getEntInfoSyncBody exp:" + e.toString());
            body = "";
        }
        return body;
    }

    /**
     * @param departId
     * @param msg
     * @return 回复留言请求打包
     */
    public static String getReplyLvMsgBody(String departId, String msg) {
        String body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Both values are strings passed through unchanged: "d" carries the department id and
            // "c" the message text. An empty message is still sent as "".
            jsonObject.put("d", departId);
            jsonObject.put("c", msg);
            body = jsonObject.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getReplyLvMsgBody exp:" + e.toString());
            body = "";
        }
        return body;
    }

    /**
     * 企业授权打包
     *
     * @param enterpriseName
     * @param vc
     * @param pwd
     * @return
     */
    public static String getEnterpriseAuthBody(String enterpriseName, String vc,
                                               String pwd) {
        String body = null;
        try {
            JSONObject obj = new JSONObject();
            // The three strings are stored under "a", "b" and "e" without any checks. Empty
            // strings are kept as empty values, while null ones drop their keys.
            obj.put("a", enterpriseName);
            obj.put("b", vc);
            obj.put("e", pwd);
            body = obj.toString();

        } catch (JSONException e) {
            YLog.d(TAG, "getEnterpriseAuthBody exp:" + e.toString());
            body = "";
        }

        return body;
    }

    /**
     * 登记打包
     *
     * @param productId
     * @param appId
     * @return 登记打包
     */
    public static String getEnterprisePostBody(int productId, int appId) {
        String body = null;
        try {
            JSONObject obj = new JSONObject();
            // Both ids are ints and serialize as JSON numbers. put(String, int) can only fail on a
            // null name, so with these literal keys the catch is not reached.
            obj.put("p", productId);
            obj.put("a", appId);
            body = obj.toString();

        } catch (JSONException e) {
            YLog.d(TAG, "getEnterprisePostBody exp:" + e.toString());
            body = "";
        }

        return body;
    }

    /**
     * 打包签到信息
     *
     * @param enterpriseId
     * @param departmentId
     * @param address
     * @return 打包签到信息
     */
    public static String getSignBody(String enterpriseId, String departmentId, String address) {
        String body = null;
        try {
            JSONObject obj = new JSONObject();
            // Three caller strings under "e", "d" and "a". The department id stays a string here,
            // while getSignListBody sends it as a number.
            obj.put("e", enterpriseId);
            obj.put("d", departmentId);
            obj.put("a", address);
            body = obj.toString();
        } catch (JSONException e) {
            YLog.d(TAG, "getSignBody exp:" + e.toString());
            body = "";
        }

        return body;
    }

    /**
     * 签到记录打包
     *
     * @param departmentId
     * @param enterpriseId
     * @param id
     * @return 签到记录打包
     */
    public static String getSignListBody(String departmentId, String enterpriseId, int id) {
        String body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // "e" and "p" are always written; only "d" depends on the input.
            jsonObject.put("e", enterpriseId);

            // A null or empty department id leaves "d" out; otherwise it is parsed and sent as a
            // number. ("7", "3", 2) gives e "3", d 7 and p 2, and ("", "3", 2) gives only e and p.
            // A non-numeric id throws NumberFormatException, which the JSONException catch does
            // not cover.
            if (!TextUtils.isEmpty(departmentId)) {
                jsonObject.put("d", Integer.parseInt(departmentId));
            }

            jsonObject.put("p", id);

            body = jsonObject.toString();

        } catch (JSONException e) {
            YLog.d(TAG, "getSignListBody exp:" + e.toString());
            body = "";
        }

        return body;
    }

    /**
     * @param productId
     * @return 获取应用列表打包
     */
    public static String getAppListBody(int productId) {
        String body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Produces the same single-field body {"p": productId} as getDefaultOrgsBody.
            jsonObject.put("p", productId);
            body = jsonObject.toString();

        } catch (JSONException e) {
            YLog.d(TAG, "getAppListBody exp:" + e.toString());
            body = "";
        }

        return body;
    }

    /**
     * @param productId
     * @return 获取企业推荐打包
     */
    public static String getDefaultOrgsBody(int productId) {
        String body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Identical in shape to getAppListBody; only the caller and the endpoint the body is
            // sent to differ.
            jsonObject.put("p", productId);
            body = jsonObject.toString();

        } catch (JSONException e) {
            YLog.d(TAG, "getDefaultOrgsBody exp:" + e.toString());
            body = "";
        }

        return body;
    }

    /**
     * 同步部门打包
     *
     * @param syncTime
     * @param entId
     * @return 同步部门打包数据
     */
    public static String getSyncDepartmentBody(long syncTime, String entId) {
        // This method and the remaining ones only forward their arguments in the same order. Their
        // key names, types and failure results come from the target class, not from this one.
        return DepartmentPackage.getSyncDepartmentBody(syncTime, entId);
    }

    /**
     * 删除部门员工请求打包函数
     *
     * @param departmentId
     * @param userId
     * @param type
     * @param time
     * @return
     */
    public static String getDepartEmployeeDelBody(String departmentId, String userId, int type, String time) {
        return DepartmentPackage.getDepartEmployeeDelBody(departmentId, userId, type, time);
    }

    /**
     * 考勤打卡请求打包
     *
     * @param entId
     * @param lo
     * @param la
     * @param ad
     * @return
     */
    public static String getPunchBody(String entId, int type, float lo, float la, String ad) {
        // lo and la are floats passed on as they are; nothing here checks their range.
        return AttendancePackage.getPunchBody(entId, type, lo, la, ad);
    }

    /**
     * 考勤打卡请求打包(测试用)
     *
     * @param entId
     * @param lo
     * @param la
     * @param ad
     * @return
     */
    public static String getPunchBodyForTest(String entId, int type, float lo, float la, String ad, long time, int pushMode, String jobNum) {
        // Takes time, pushMode and jobNum in addition to the getPunchBody arguments and forwards
        // all of them.
        return AttendancePackage.getPunchBodyForTest(entId, type, lo, la, ad, time, pushMode, jobNum);
    }


    /**
     * 考勤打包-当天考勤
     *
     * @param entId
     * @return
     */
    public static String getTheDayBody(String entId, int pageIndex, int pageSize) {
        // Paging is passed straight through; pageIndex and pageSize are not validated here.
        return AttendancePackage.getTheDayBody(entId, pageIndex, pageSize);
    }

    /**
     * 考勤打包-历史考勤
     *
     * @param entId
     * @return
     */
    public static String getHistoryBody(String entId, int pageIndex, String jobNum,
                                        int startTime, int endTime) {
        // startTime and endTime are ints here, unlike the long syncTime taken by the department
        // sync methods; they are forwarded unchanged.
        return AttendancePackage.getHistoryBody(entId, pageIndex, jobNum, startTime, endTime);
    }

    /**
     * 考勤打包-考勤统计
     *
     * @param entId
     * @return
     */
    public static String getSummaryBody(String entId, int rule, int startTime, int endTime) {
        // rule and the time range are forwarded unchanged.
        return AttendancePackage.getSummaryBody(entId, rule, startTime, endTime);
    }

    /**
     * 考勤打包-分类考勤
     *
     * @param entId
     * @return
     */
    public static String getClassifyBody(String entId, int groupID, String jobNum,
                                         int condition) {
        // groupID, jobNum and condition are forwarded unchanged.
        return AttendancePackage.getClassifyBody(entId, groupID, jobNum, condition);
    }

    /**
     * 部门员工同步请求打包函数
     *
     * @param syncTime
     * @param departmentId
     * @param entId
     * @return 部门员工同步请求包
     */
    public static String getDepartEmployeeSyncBody(long syncTime, String departmentId, String entId) {
        return DepartmentPackage.getDepartEmployeeSyncBody(syncTime, departmentId, entId);
    }

    /**
     * 部门添加请求打包函数
     *
     * @param entId
     * @param departmentName
     * @param key
     * @return 部门添加请求包
     */
    public static String getDepartmentAddBody(String entId, String departmentName, String key) {
        return DepartmentPackage.getDepartmentAddBody(entId, departmentName, key);
    }

    /**
     * 部门员工添加请求打包函数
     *
     * @param departmentId
     * @param userId
     * @param type
     * @param time
     * @return 部门员工添加请求打包
     */
    public static String getDepartEmployeeAddBody(String departmentId, String userId, int type, String time) {
        return DepartmentPackage.getDepartEmployeeAddBody(departmentId, userId, type, time);
    }

    /**
     * 部门删除请求打包函数
     *
     * @param entId
     * @param userId
     * @param departmentId
     * @return 部门删除请求打包
     */
    public static String getDepartmentDelBody(String entId, String userId, String departmentId) {
        return DepartmentPackage.getDepartmentDelBody(entId, userId, departmentId);
    }

    /**------------------------------------文件共享------------------------------------**/

    /**
     * 根据文件夹id获取文件夹路径
     *
     * @param dirId
     * @return
     */
    public static String getListDir(String dirId) {
        // The file-share methods take their ids as strings and forward them unchanged.
        return FileSharePackage.getListDir(dirId);
    }

    /**
     * 获取指定文件夹的文件
     *
     * @param entId
     * @param lastFileId
     * @param num
     * @return
     */
    public static String getListFile(String entId, String lastFileId, int num) {
        // lastFileId and num are forwarded as given; this method does not check num.
        return FileSharePackage.getListFile(entId, lastFileId, num);
    }

    /**
     * 获取删除文件参数
     *
     * @param entId
     * @param fileId
     * @return
     */
    public static String getDelFile(String entId, String fileId, String url) {
        // url is forwarded together with the two ids.
        return FileSharePackage.getDelFile(entId, fileId, url);
    }

    /**
     * 获取上传秘钥参数
     *
     * @param entId
     * @param dirId
     * @param fileName
     * @return
     */
    public static String getUploadShareFileKey(String entId, String dirId, String fileName, int tag) {
        // tag is an int forwarded along with the three strings.
        return FileSharePackage.getUploadShareFileKey(entId, dirId, fileName, tag);
    }

    /**
     * 获取下载秘钥参数
     *
     * @param entId
     * @param dirId
     * @param fileId
     * @return
     */
    public static String getDownloadShareFileKey(String entId, String dirId, String fileId) {
        return FileSharePackage.getDownloadShareFileKey(entId, dirId, fileId);
    }

    /**
     * 获取申请参数
     *
     * @param depId
     * @param departLevel
     * @param type
     * @param userId
     * @param list
     * @return
     */
    public static String getDemandBody(String depId, int departLevel, String type, int userId, List<FileParam> list) {
        // The FileParam list is handed over as the same object the caller passed.
        return DemandPackage.getDemandBody(depId, departLevel, type, userId, list);
    }

    /**
     * 获取处理申请参数
     *
     * @param SN
     * @param result
     * @param userId
     * @return
     */
    public static String getDemandHandleBody(String SN, String result, int userId) {

        // SN, result and userId are forwarded unchanged.
        return DemandPackage.getDemandHandleBody(SN, result, userId);
    }


    /**
     * 获取批量处理申请参数
     *
     * @param sns
     * @return
     */
    public static String getDemandUnhandleBatchBody(List<String> sns) {

        // The sns list is handed over as the same object; an empty or null list is not checked
        // here.
        return DemandPackage.getDemandUnhandleBatchBody(sns);
    }
}
