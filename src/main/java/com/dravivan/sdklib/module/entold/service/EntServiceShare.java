/*
 * Keeps per-user enterprise settings in three private SharedPreferences files opened from the SDK
 * context, with lookups keyed by the user id followed by a fixed suffix. EntService reads the
 * enterprise id and sync timestamp from the department file, and the default org id from the
 * current enterprise file.
 */
package com.dravivan.sdklib.module.entold.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

/**
 * 企业Service共享类
 */
public class EntServiceShare extends BaseServiceShare {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile EntServiceShare instance;

    private EntServiceShare() {
    }

    public static EntServiceShare getInstance() {
        if (instance == null) {
            synchronized (EntServiceShare.class) {
                if (instance == null) {
                    instance = new EntServiceShare();
                }
            }
        }
        return instance;
    }


    /**
     * Each call opens the file through SdkManager.getContext(), which must already return a
     * context.
     */
    public SharedPreferences getShare(){
        return SdkManager.getContext().getSharedPreferences("SHARE_NAME_DEPARTMENT",
                Context.MODE_PRIVATE);
    }

    public SharedPreferences getShareCurEnterprise(){
      return SdkManager.getContext().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE",
                Context.MODE_PRIVATE);
    }

    public SharedPreferences getShareEnterpriseAuth(){
        return SdkManager.getContext().getSharedPreferences("SHARE_FILE_ENTERPRISE_AUTH",
                Context.MODE_PRIVATE);
    }


    /**
     * Key is the user id plus a suffix, so 1001 gives "1001SHARE_SUFF_ENTERPRISE"; returns an
     * empty string when nothing is stored.
     */
    public String getEnterpriseId(int curUserId) {
        return getShare().getString(curUserId + "SHARE_SUFF_ENTERPRISE","");
    }


    /**
     * Uses the same key scheme with a different suffix in the current enterprise file, so this
     * value is kept apart from getEnterpriseId's.
     */
    public String getCurrentEnterpriseId(int curUserId) {
        return getShareCurEnterprise().getString(curUserId + "SHARE_CURRENT_ENTERPRISE_ID","");
    }

}
