/*
 * Stores and reads single settings in the private preferences file "share_data" of the application
 * context. The runtime type of the value (put) or of the default (get) picks the typed accessor,
 * and any other type is kept as its toString text. A read must pass a default of the type the
 * value was written with.
 */
package com.dravivan.commonlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * @brief 应用设置的存取
 * @details 值的类型由默认值(get)或值本身(put)决定: String, Integer, Boolean, Float, Long
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return YueyunClient.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The instanceof chain decides the stored type, so a Double or Short falls to the string
     * branch: put("k", 1.5d) stores "1.5". A null value becomes putString with null, which
     * SharedPreferences treats as removing the key.
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory copy at once and writes to disk later, so a get right
        // afterwards already sees the value.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        // The default's type must match the stored type; reading a key saved as a string through
        // getInt throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Other defaults read a String; with a null default, a missing key returns null.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
