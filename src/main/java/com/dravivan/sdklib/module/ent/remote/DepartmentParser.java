/*
 * Turns JSON response bodies from department operations into entity objects: one method builds a
 * list of users with their sync times, and the others fill an add or delete entity with a time
 * value. Every method returns null for an empty body or for any exception while parsing, after
 * printing and logging it, so callers must check for null before using the result.
 */
package com.dravivan.sdklib.module.ent.remote;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeAddEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartEmployeeDelEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentAddEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentDelEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门包解析类
 */
class DepartmentParser {
    private final static String TAG = DepartmentParser.class.getSimpleName();

    /**
     * Reads the array under "u": each element gives a user id from "i" and a sync time from "t".
     * Both use opt getters, so a missing or unreadable key becomes 0 instead of failing.
     */
    public static List<UserEntity> parseDepartEmployeeSync(String body){
        if (TextUtils.isEmpty(body)){
            return null;
        }

        List<UserEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(body);
            // An absent or JSON-null "u" is not an error: the method returns an empty list, not
            // null, so an empty result and a failed parse stay distinguishable.
            if(!jsonObj.isNull("u")){
                JSONArray utArray = jsonObj.getJSONArray("u");
                for (int i=0;i<utArray.length();i++){
                    // The cast throws if an element is not an object; the catch below then makes
                    // the whole result null and drops users already read.
                    JSONObject object = (JSONObject) utArray.get(i);
                    UserEntity u = new UserEntity();
                    u.setUserId(object.optInt("i"));
                    u.setSyncTime(object.optLong("t"));
                    // Index i always equals the list's current size here, so this appends and
                    // keeps the array's order.
                    list.add(i, u);
                }
            }
            return list;
        }catch (Exception e){
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
    }

    /**
     * Unlike the sync parser, getString and getLong throw when "d" or "a" is missing, so either
     * missing key yields null. For example {"d":"7"} gives null, while {"d":"7","a":100} gives
     * department id "7" and time 100.
     */
    public static DepartmentAddEntity parseDepartmentAdd(String body){
        if (TextUtils.isEmpty(body)){
            return null;
        }

        DepartmentAddEntity entity = new DepartmentAddEntity();
        try {
            JSONObject jsonObj = new JSONObject(body);
            entity.setDepartmentId(jsonObj.getString("d"));
            entity.setTime(jsonObj.getLong("a"));
            return entity;
        }catch (Exception e){
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
    }

    /**
     * Only "a" is read and any other keys are ignored; if "a" is missing, getLong throws and the
     * result is null.
     */
    public static DepartEmployeeAddEntity parseDepartEmployeeAdd(String body){
        if (TextUtils.isEmpty(body)){
            return null;
        }

        DepartEmployeeAddEntity entity = new DepartEmployeeAddEntity();
        try {
            JSONObject jsonObj = new JSONObject(body);
            entity.setTime(jsonObj.getLong("a"));
            return entity;
        }catch (Exception e){
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
    }

    /**
     * Same shape as the employee-add parser: only "a" is read, and a missing "a" gives null.
     */
    public static DepartmentDelEntity parseDepartmentDel(String body){
        if (TextUtils.isEmpty(body)){
            return null;
        }

        DepartmentDelEntity entity = new DepartmentDelEntity();
        try {
            JSONObject jsonObj = new JSONObject(body);
            entity.setTime(jsonObj.getLong("a"));
            return entity;
        }catch (Exception e){
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
    }

    /**
     * Reads only "a" into the entity's time; an empty body, bad JSON or a missing "a" gives null.
     */
    public static DepartEmployeeDelEntity parseDepartEmployeeDel(String body){
        if (TextUtils.isEmpty(body)){
            return null;
        }

        DepartEmployeeDelEntity entity = new DepartEmployeeDelEntity();
        try {
            JSONObject jsonObj = new JSONObject(body);
            entity.setTime(jsonObj.getLong("a"));
            return entity;
        }catch (Exception e){
            e.printStackTrace();
            YLog.e(e);
            return null;
        }
    }

}
