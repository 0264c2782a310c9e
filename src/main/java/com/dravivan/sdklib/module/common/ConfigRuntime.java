/*
 * Keeps per-user runtime settings for the SDK in a SharedPreferences file named by the current
 * user's self id plus "CONFIG_RUNTIME", so each logged-in user has a separate set. Each config
 * method writes one key with apply(), which updates the in-memory copy at once and writes to disk
 * in the background. The matching getters read that key back, returning false or -1 when it was
 * never written. Three keys hold timestamps instead of flags: isAutoRefresh,
 * isCustomModuleReqRefresh and isFeaturedAlumniRefresh compare them with DateUtil.currentTime()
 * and report true once at least an hour has passed. The file name is rebuilt on every call, so
 * after the self id changes, every read and write goes to the new user's file.
 */
package com.dravivan.sdklib.module.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

public final class ConfigRuntime {

    /**
     * Suffix only; obtainConfigName puts the current self id in front of it to form the preference
     * file name.
     */
    private static final String  CONFIG_NAME          = "CONFIG_RUNTIME";
    private static final String  FLAG_CIRCLE_PUSH     = "FLAG_CIRCLE_PUSH";
    private static final String  FLAG_LEAVEMSG_PUSH   = "FLAG_LEAVEMSG_PUSH";
    /**
     * Written together with FLAG_CIRCLE_PUSH in configCirclePush and read by getCirclePushUserId.
     */
    private static final String  NEWEST_USER_ID       = "NEWEST_USER_ID";
    // 班级通知、活动通知、家校通知 开关
    private static final String  CLASS                = "CLASS";       // 班级通知
    private static final String  ACTIVITY_INFO        = "ACTIVITY_INFO";        // 活动通知
    private static final String  SCHOOL_NOTICE        = "SCHOOL_NOTICE";        // 家校通知
    private static final String  REFRESH              = "REFRESH";      // 自动刷新
    private static final String  LEAVEMSG_TITLE_RED   = "LEAVEMSG_TITLE_RED";   // 摇一摇列表标题红点飘
    private static final String  MY_SUB_RED           = "MY_SUB_RED"; // 我订阅的学校
    private static final String  MY_HOT_RED           = "MY_HOT_RED"; // 热点资讯
    private static final String  AUDIT_PUSH           = "AUDIT_PUSH"; // 待审核推送
    /**
     * Stored as a long by configCustomModuleReq and compared against the clock in
     * isCustomModuleReqRefresh.
     */
    private static final String  CUSTOM_MODULE_REQ    = "CUSTOM_MODULE_REQ"; // 上次自定义模块更新时间
    /**
     * Timestamp of the last featured-alumni request, written by configFeaturedAlumniReq and
     * checked by isFeaturedAlumniRefresh.
     */
    private static final String  FEATURED_ALUMNI_REQ  = "FEATURED_ALUMNI_REQ";

    /**
     * The class keeps no instance fields, so all real state lives in the preference files; the
     * singleton only saves allocations.
     */
    private static ConfigRuntime ins;

    private ConfigRuntime() {
    }

    /**
     * Synchronized, so two threads calling this at the same moment cannot both create an instance.
     */
    public static synchronized ConfigRuntime getInstance() {
        if (ins == null) {
            ins = new ConfigRuntime();
        }
        return ins;
    }

    /**
     * The flag and the user id go through one editor and one apply(), so a reader never sees one
     * without the other.
     */
    public void configCirclePush(Context context, boolean open, int userId) {
        // The file is looked up again on each call, so the values land in the file of whoever is
        // logged in right now.
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(FLAG_CIRCLE_PUSH, open)
                .putInt(NEWEST_USER_ID, userId)
                .apply();
    }

    public boolean getCirclePush(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(FLAG_CIRCLE_PUSH, false);
    }

    public void configLeaveMsgPush(Context context, boolean open) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(FLAG_LEAVEMSG_PUSH, open)
                .apply();
    }

    public void configLeaveMsgRedTitle(Context context, boolean red) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(LEAVEMSG_TITLE_RED, red)
                .apply();
    }

    public boolean getLeaveMsgRedTitle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(LEAVEMSG_TITLE_RED, false);
    }

    public boolean getLeaveMsgPush(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(FLAG_LEAVEMSG_PUSH, false);
    }

    public void configSubPush(Context context, boolean red) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(MY_SUB_RED, red)
                .apply();
    }


    public boolean getSubPush(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(MY_SUB_RED, false);
    }

    public void configClassPush(Context context, boolean red) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(CLASS, red)
                .apply();
    }

    public void configActivityInfo(Context context, boolean red) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(ACTIVITY_INFO, red)
                .apply();
    }

    public void configSchoolNotice(Context context, boolean red) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(SCHOOL_NOTICE, red)
                .apply();
    }

    public boolean getSchoolNotice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SCHOOL_NOTICE, false);
    }

    public boolean getActivityInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ACTIVITY_INFO, false);
    }

    public void configAuditPush(Context context, boolean red) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(AUDIT_PUSH, red)
                .apply();
    }

    public boolean getAuditPush(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(AUDIT_PUSH, false);
    }

    /**
     * Despite its name, this stores a timestamp under REFRESH; isAutoRefresh later measures the
     * hour from it.
     */
    public void configIsAutoRefresh(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putLong(REFRESH, time)
                .apply();
    }
    /**
     * CUSTOM_MODULE_REQ is written with putLong in configCustomModuleReq, so this returns the
     * stored value only when it is a boolean and false otherwise.
     */
    public boolean getCustomModuleReq(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        // Reading through getAll() avoids getBoolean, which throws ClassCastException when the
        // stored value is a long, as it is after configCustomModuleReq.
        Object value = sharedPreferences.getAll().get(CUSTOM_MODULE_REQ);
        return value instanceof Boolean && (Boolean) value;
    }
    public void configCustomModuleReq(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putLong(CUSTOM_MODULE_REQ, time)
                .apply();
    }
    /**
     * With nothing stored, the default -1 makes the difference currentTime + 1, which is over an
     * hour for any real clock value, so the first check returns true.
     */
    public boolean isCustomModuleReqRefresh(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        long time = sharedPreferences.getLong(CUSTOM_MODULE_REQ, -1);
        long currentTime = DateUtil.currentTime();
        // 60 * 60 * 1000 is 3,600,000, one hour when the times are in milliseconds; for example,
        // stored 1,000,000 and now 4,000,000 gives 3,000,000, so false, while now 4,600,000 gives
        // true.
        return currentTime - time >= 60 * 60 * 1000;
    }
    public void configFeaturedAlumniReq(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putLong(FEATURED_ALUMNI_REQ, time)
                .apply();
    }
    /**
     * Same one-hour rule as isCustomModuleReqRefresh, applied to FEATURED_ALUMNI_REQ.
     */
    public boolean isFeaturedAlumniRefresh(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        long time = sharedPreferences.getLong(FEATURED_ALUMNI_REQ, -1);
        long currentTime = DateUtil.currentTime();
        return currentTime - time >= 60 * 60 * 1000;
    }
    /**
     * Same one-hour rule, applied to the time saved by configIsAutoRefresh.
     */
    public boolean isAutoRefresh(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        long time = sharedPreferences.getLong(REFRESH, -1);
        long currentTime = DateUtil.currentTime();
        return currentTime - time >= 60 * 60 * 1000;
    }

    public boolean getClassPush(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(CLASS, false);
    }

    public void configHotPush(Context context, boolean red) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putBoolean(MY_HOT_RED, red)
                .apply();
    }


    public boolean getHotPush(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(MY_HOT_RED, false);
    }

    /**
     * Returns -1 until configCirclePush has stored an id in this user's file.
     */
    public int getCirclePushUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(obtainConfigName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(NEWEST_USER_ID, -1);
    }

    /**
     * For a self id of 42 this gives "42CONFIG_RUNTIME"; the getter is called each time, so the
     * file follows the current user.
     */
    private String obtainConfigName() {
        return AuthManager.getService().getSelfId() + CONFIG_NAME;
    }
}
