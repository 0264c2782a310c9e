/*
 * Turns JSON text from the server into department and department-employee entities. Each method
 * returns null for null or empty input, parses the text into a JSONObject and copies a few fields
 * into a new entity. Any exception during parsing is printed, logged through YLog and turned into
 * a null result, so null means either nothing to parse or a malformed message. The list reply is
 * read leniently with opt* defaults, while the four notices use get*, so a missing field fails the
 * whole parse.
 */
package com.dravivan.sdklib.module.entold.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package-private, so code outside this package reaches these methods only through the same-named
 * forwarders in EntParser.
 */
class DepartmentParser {

    private static final String TAG = "DepartmentParser";

    /**
     * 部门员工同步应答解析函数
     *
     * @param msg
     * @return 同步响应
     */
    public static List<UserEntity> parseDepartEmployeeSync(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        List<UserEntity> departEmployeeList = new ArrayList<UserEntity>();
        try {
            JSONObject jsonObject = new JSONObject(msg);

            // isNull is true both when "u" is absent and when it holds JSON null, so either case
            // yields an empty list, not null.
            if (!jsonObject.isNull("u")) {
                JSONArray orgsArray = jsonObject.getJSONArray("u");
                for (int i = 0; i < orgsArray.length(); i++) {
                    // An element that is not a JSON object throws ClassCastException, which the
                    // catch below turns into a null result for the whole list.
                    JSONObject obj1 = (JSONObject) orgsArray.get(i);
                    UserEntity employee = new UserEntity();
                    // optInt and optLong fall back to 0 for a missing or non-numeric key, so an
                    // entry {"i":5} gives user 5 with sync time 0.
                    employee.setUserId(obj1.optInt("i"));
                    employee.setSyncTime(obj1.optLong("t"));
                    // Inserting at index i is the same as appending, because the list starts empty
                    // and is filled in order.
                    departEmployeeList.add(i, employee);
                }
            }

            return departEmployeeList;

        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 部门添加通知解析函数
     *
     * @param msg
     * @return 部门添加通知
     */
    public static DepartmentAddEntity parseDepartmentAdd(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        DepartmentAddEntity addresult = new DepartmentAddEntity();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // getString and getLong throw when "d" or "a" is missing or "a" is not numeric, so
            // such a notice parses to null rather than a half-filled entity; getString coerces, so
            // {"d":12,"a":100} gives id "12" and time 100.
            addresult.setDepartmentId(jsonObject.getString("d"));
            addresult.setTime(jsonObject.getLong("a"));

            return addresult;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 部门员工添加通知解析
     *
     * @param msg
     * @return 部门员工添加通知
     */
    public static DepartEmployeeAddEntity parseDepartEmployeeAdd(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        DepartEmployeeAddEntity result = new DepartEmployeeAddEntity();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Only "a" is read; if it is missing or not numeric, getLong throws and the method
            // returns null.
            result.setTime(jsonObject.getLong("a"));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 部门删除通知解析
     *
     * @param msg
     * @return 部门删除通知
     */
    public static DepartmentDelEntity parseDepartmentDel(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        DepartmentDelEntity result = new DepartmentDelEntity();
        try {
            JSONObject object = new JSONObject(msg);
            // Same rule as the other notices: "a" must be present and numeric, otherwise the
            // result is null.
            result.setTime(object.getLong("a"));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }

    /**
     * 部门员工删除通知解析
     *
     * @param msg
     * @return 部门员工删除通知
     */
    public static DepartEmployeeDelEntity parseDepartEmployeeDel(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        DepartEmployeeDelEntity result = new DepartEmployeeDelEntity();
        try {
            JSONObject object = new JSONObject(msg);
            // A body that parses but lacks "a" also ends in the catch and returns null.
            result.setTime(object.getLong("a"));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }

        return null;
    }
}
