/*
 * Looks up resources of the host application by name through Resources.getIdentifier, using
 * YueyunClient's application context and its package name. An id of 0 means the resource was not
 * found or there is no context yet. getStringArray and getString turn that into null, while
 * getDrawableId returns the 0 as it is.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Context;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 按名字读取应用资源(SDK没有自己的R)。
 */
public class YResource {

    private static Context context() {
        return YueyunClient.getAppContext();
    }

    private static int getId(String name, String type) {
        Context context = context();
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 没有该数组资源时为null。
     */
    public static String[] getStringArray(String name) {
        int id = getId(name, "array");
        return id == 0 ? null : context().getResources().getStringArray(id);
    }

    /**
     * 没有该字符串资源时为null。
     */
    public static String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? null : context().getString(id);
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    /**
     * 表情动图的资源名：前缀加名字。
     */
    public static String getGifName(String prefix, String name) {
        return prefix + name;
    }
}
