/*
 * Singleton that gives the enterprise service three private SharedPreferences files, opened
 * through the SDK's application context, plus readers for per-user enterprise ids. Each accessor
 * calls getSharedPreferences again. User-specific keys are the numeric user id followed by a fixed
 * suffix, so one file holds entries for several users.
 */
package com.dravivan.sdklib.module.ent.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

/**
 * ENT共享信息
 */

final class EntServiceShare extends BaseServiceShare {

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

    public SharedPreferences getShare() {
        return SdkManager.getContext().getSharedPreferences("SHARE_NAME_DEPARTMENT", Context.MODE_PRIVATE);
    }

    public SharedPreferences getShareCurEnterprise() {
        return SdkManager.getContext().getSharedPreferences("SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }

    public SharedPreferences getShareEnterpriseAuth() {
        return SdkManager.getContext().getSharedPreferences("SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string when nothing is stored; uid 5, for example, reads key
     * 5SHARE_SUFF_ENTERPRISE from the department file.
     */
    public String getEnterpriseId(int uid) {
        return getShare().getString(uid + "SHARE_SUFF_ENTERPRISE", "");
    }


    public String getCurrentEnterpriseId(int uid) {
        return getShareCurEnterprise().getString(uid + "SHARE_CURRENT_ENTERPRISE_ID", "");
    }

}
