/*
 * Reads and writes the SDK's private SharedPreferences file with one generic put and one generic
 * get. put picks the typed setter from the runtime class of the value. get picks the typed getter
 * from the class of the default. A key written with one type must therefore be read with a default
 * of that same type.
 */
package com.dravivan.sdklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences读写，值的类型由默认值或写入的值决定。
 */
public class JSPUtil {
    private static final String FILE_NAME = "yueyun_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // The branches go in a fixed order. Any other type, including Double or a custom object,
        // is stored as its toString() text, and a null value is passed to putString as null.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply updates memory at once and writes to disk in the background, so a get right after
        // this sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // Everything that is not Integer, Boolean, Long or Float comes here, so a default of any
        // other type fails the String cast. A null default returns null when the key is missing.
        // Reading a stored int with a Long default, as in put(k, 5) then get(k, 0L), makes
        // SharedPreferences throw ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
