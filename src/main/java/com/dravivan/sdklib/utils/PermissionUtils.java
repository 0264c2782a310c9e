/*
 * Reports whether a runtime permission is granted, either to the SDK's own process or to the
 * process calling into it over IPC, by comparing checkCallingOrSelfPermission with
 * PERMISSION_GRANTED.
 */
package com.dravivan.sdklib.utils;

import android.content.pm.PackageManager;

import com.dravivan.sdklib.component.sdk.SdkManager;

/**
 * 运行时权限查询。
 */
public class PermissionUtils {
    public static boolean hasPermission(String permission) {
        return SdkManager.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
