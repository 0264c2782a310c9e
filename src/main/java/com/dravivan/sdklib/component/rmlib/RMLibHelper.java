/*
 * Static helper giving device facts and typed access to one private SharedPreferences file. After
 * init stores a Context, each typed getter or setter opens that same file, reads or writes one key
 * and logs the key and value. The public key, file key and product id are read through the same
 * getters under fixed keys. Writes use commit, so each setter blocks until the value is saved.
 * readAppKey reads one entry from the app's manifest meta-data, and bytesToHexString formats bytes
 * as uppercase hex.
 */
package com.dravivan.sdklib.component.rmlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class RMLibHelper {
    private static final String TAG = "realme";
    private static final String PREFS_NAME = "SP_PROTOCOL";

    private static final String PUBKEY = "USERCKEY";
    private static final String FILEKEY = "FILEKEY";
    private static final String PID = "PID";
    /**
     * Set only by init; every preference, device-number, SIM, MAC and app-key method uses it.
     */
    private static Context mContext;

    private RMLibHelper() {
    }

    /**
     * Must run before any of those methods; the Context stays referenced by this static field
     * until init is called again.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * RM配置
     */
    private static final String YUEYUNSDK_APPKEY = "com.dravivan.yueyunsdk.appkey";

    public static String getDeviceNumber() {
        return DeviceHelper.getDeviceNumber(mContext);
    }

    public static String getLocalIp() {
        return DeviceHelper.getLocalIp();
    }

    public static String getSimCardNumber() {
        return DeviceHelper.getSimCardNumber(mContext);
    }

    public static String getPhoneType() {
        return DeviceHelper.getModel();
    }

    public static String getMacAddress() {
        // 获取mac地址：
        return DeviceHelper.getMacAddress(mContext);
    }

    public static int getNetworkType() {
        return DeviceHelper.getNetworkType();
    }

    /**
     * A missing key returns defaultValue; the same holds for every typed getter below.
     */
    public static boolean getBoolForKey(String key, boolean defaultValue) {
        boolean value = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        Log.i(TAG, "getBoolForKey key ------- " + key + "value ----- " + value);
        return value;
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        int value = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
        Log.i(TAG, "getIntegerForKey key ------- " + key + "value ----- " + value);
        return value;
    }

    public static float getFloatForKey(String key, float defaultValue) {
        float value = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(key, defaultValue);
        Log.i(TAG, "getFloatForKey key ------- " + key + "value ----- " + value);
        return value;
    }

    /**
     * Doubles are kept as floats: the default is narrowed before the lookup and the float result
     * is widened on return. So after setDoubleForKey(k, 0.1) this returns the float nearest 0.1
     * (about 0.10000000149), not 0.1 exactly.
     */
    public static double getDoubleForKey(String key, double defaultValue) {
        float value = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(key, (float) defaultValue);
        Log.i(TAG, "getDoubleForKey key ------- " + key + "value ----- " + value);
        return value;
    }

    /**
     * Logs the key and default before the lookup and the result after. A missing key yields
     * defaultValue, which may be null.
     */
    public static String getStringForKey(String key, String defaultValue) {
        String value = "";
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        YLog.d("key:" + key + " defaultValue:" + defaultValue);
        value = sharedPreferences.getString(key, defaultValue);
        YLog.d("value:" + value);
        Log.i(TAG, "getStringForKey key ------- " + key + "value ----- " + value);
        return value;
    }

    /**
     * Reads the stored public-key string and returns its bytes in the platform default charset.
     * When nothing is stored, the empty default gives a zero-length array.
     */
    public static byte[] getPubKey() {
        return getStringForKey(PUBKEY, "").getBytes();
    }

    /**
     * The parameter named defaultValue is the value written. commit writes synchronously on the
     * calling thread and returns a success flag that is not used here; every setter below follows
     * the same pattern.
     */
    public static void setBoolForKey(String key, boolean defaultValue) {
        Log.i(TAG, "setBoolForKey key ------- " + key + "value ------ " + defaultValue);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, defaultValue);
        editor.commit();
    }

    public static void setIntegerForKey(String key, int defaultValue) {
        Log.i(TAG, "setIntegerForKey key ------- " + key + "value ------ " + defaultValue);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, defaultValue);
        editor.commit();
    }

    public static void setFloatForKey(String key, float defaultValue) {
        Log.i(TAG, "setFloatForKey key ------- " + key + "value ------ " + defaultValue);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, defaultValue);
        editor.commit();
    }

    /**
     * Narrows to float before storing, so the value shares the float slot read by getFloatForKey
     * and getDoubleForKey.
     */
    public static void setDoubleForKey(String key, double defaultValue) {
        Log.i(TAG, "setDoubleForKey key ------- " + key + "value ------ " + defaultValue);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, (float) defaultValue);
        editor.commit();
    }

    public static void setStringForKey(String key, String defaultValue) {
        Log.i(TAG, "setStringForKey key ------- " + key + "value ------ " + defaultValue);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, defaultValue);
        editor.commit();
    }

    /**
     * Removes the key whatever its stored type; later getters then return their defaults.
     */
    public static void removeForkey(String key) {
        Log.i(TAG, "removeForkey key ------- " + key);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Appends two hex digits per byte to the caller's builder and returns the builder's whole
     * content uppercased, so any text already in it is included. Null or empty input returns null
     * without touching the builder. Example: {0x0A, (byte) 0xFF} gives "a", padded to "0a", then
     * "ff", and is returned as "0AFF".
     */
    public static String bytesToHexString(byte[] src, StringBuilder stringBuilder) {
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString yields
            // "ff" instead of "ffffffff".
            String hexStr = Integer.toHexString(0xFF & src[i]);
            if (hexStr.length() == 1) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hexStr);
        }

        return stringBuilder.toString().toUpperCase();

    }

    /**
     * Looks up the app's own package with GET_META_DATA and reads the string under the app-key
     * name. If the package lookup fails or the manifest has no meta-data bundle, the exception is
     * caught and null is returned. A bundle without that entry also gives null.
     */
    public static String readAppKey() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != appInfo) {
                String appKey = appInfo.metaData.getString(YUEYUNSDK_APPKEY);
                return appKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getFileKey() {
        return getStringForKey(FILEKEY, "");
    }

    /**
     * Returns 0 when no product id has been stored.
     */
    public static int getProductId() {
        return getIntegerForKey(PID, 0);
    }
}
