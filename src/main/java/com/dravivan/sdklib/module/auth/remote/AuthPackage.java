/*
 * Builds the JSON request bodies for account operations and returns each one as a string. The
 * operations are login, tourist login, verification code, phone check, registration, password
 * recovery and change, feedback, version check and push-token reporting. The three login builders
 * write the same base fields: password, device id, IP, MAC, an empty iid, product, version and
 * client type, login id, login type and extra info. The numeric fields are parsed from string
 * preferences. createAutoLogin gathers its inputs itself from the protocol SharedPreferences and
 * DeviceHelper, while createLogin and createTouristLogin take them from the caller. Every builder
 * returns "" when it catches an error, except createAuthReport, which returns null.
 */
package com.dravivan.sdklib.module.auth.remote;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.YueyunPush;
import com.dravivan.sdklib.yueyunsdk.common.constant.RMLibConst;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号包管理
 */

public class AuthPackage {

    /**
     * These are the short JSON keys the builders share. Several methods also write literal keys
     * such as "m", "c" and "a", and their meaning changes from body to body. For example, "m" is
     * the MAC here but a phone number in createGetCode.
     */
    private static final String PASSWORD = "w";
    private static final String DEVICEID = "d";
    private static final String PRODUCT_ID = "p";
    private static final String MAIN_VER = "h";
    private static final String SUB_VER = "o";
    private static final String CLIENT_TYPE = "c";
    private static final String LOGIN_ID = "e";
    private static final String LOGIN_TYPE = "l";
    private static final String ADDITIONAL_INFO = "z";
    private static final String CLIENT_IP = "i";
    private static final String CLIENT_MAC = "m";
    private static final String AUTH_DEVICE_ID = "u";
    private static final String AUTH_IID = "f";
    private static final String AUTH_NICKNAME = "n";


    /**
     * Looks up the IP first because the MAC is found from that IP. It then reads the device id,
     * extra info, product, versions, client type and login id from the protocol preferences and
     * marks the login type as automatic.
     */
    public static String createAutoLogin(String pwd) {
        SharedPreferences sp = SdkProtocol.getProtocolSP();
        String clientIp = DeviceHelper.getLocalIPv4Address(SdkManager.getContext());
        String clientMac = DeviceHelper.getLocalMacAddressFromIp(SdkManager.getContext(),
                clientIp);
        String deviceId = sp.getString("SHARE_KEY_DEVICE_ID", "");
        String additionalInfo = sp.getString("SHARE_KEY_MOBILE_INFO", "");

        YLog.d("deviceId:" + deviceId + " mobileInfo:" + additionalInfo);

        JSONObject object = new JSONObject();
        try {
            object.put(PASSWORD, pwd);
            object.put(DEVICEID, deviceId);
            object.put(CLIENT_IP, clientIp);
            object.put(CLIENT_MAC, clientMac);
            object.put(AUTH_IID, "");
            // Integer.parseInt throws NumberFormatException, not JSONException, when the stored
            // value is missing and "" is returned, so the catch below handles both.
            object.put(PRODUCT_ID, Integer.parseInt(sp
                    .getString("SHARE_KEY_PRODUCTID", "")));
            object.put(MAIN_VER,
                    Integer.parseInt(sp.getString("SHARE_KEY_MAINVERSION", "")));
            object.put(SUB_VER,
                    Integer.parseInt(sp.getString("SHARE_KEY_SUBVERSION", "")));
            object.put(CLIENT_TYPE,
                    Integer.parseInt(sp.getString("SHARE_KEY_CLIENT_TYPE", "")));
            object.put(LOGIN_ID,  sp.getString("SHARE_KEY_LOGIN_ID",  ""));
            // 自动登录
            object.put(LOGIN_TYPE, String.valueOf(RMLibConst.LOGIN_TYPE_AUTO));
            object.put(ADDITIONAL_INFO, additionalInfo);
        } catch (JSONException | NumberFormatException e) {
            YLog.e(e);
            // On a JSON or number error the caller gets "" instead of a request body and has to
            // treat that as a failure.
            return "";
        }

        return object.toString();
    }

    /**
     * Writes the same fields as createAutoLogin but with a manual login type. The caller supplies
     * IP, MAC, device id and extra info. The login id still comes from the "SHARE_KEY_LOGIN_ID"
     * entry in sp.
     */
    public static String createLogin(String pwd, SharedPreferences sp, String clientIp, String
            clientMac, String deviceId, String mobileInfo) {

        JSONObject object = new JSONObject();
        try {
            object.put(PASSWORD, pwd);
            object.put(DEVICEID, deviceId);
            object.put(CLIENT_IP, clientIp);
            object.put(CLIENT_MAC, clientMac);
            object.put(AUTH_IID, "");
            object.put(PRODUCT_ID, Integer.parseInt(sp
                    .getString("SHARE_KEY_PRODUCTID", "")));
            object.put(MAIN_VER,
                    Integer.parseInt(sp.getString("SHARE_KEY_MAINVERSION", "")));
            object.put(SUB_VER,
                    Integer.parseInt(sp.getString("SHARE_KEY_SUBVERSION", "")));
            object.put(CLIENT_TYPE,
                    Integer.parseInt(sp.getString("SHARE_KEY_CLIENT_TYPE", "")));
            object.put(LOGIN_ID, sp.getString("SHARE_KEY_LOGIN_ID", ""));
            // 手动登录
            object.put(LOGIN_TYPE, String.valueOf(RMLibConst.LOGIN_TYPE_MANUAL));
            object.put(ADDITIONAL_INFO, mobileInfo);
        } catch (JSONException | NumberFormatException e) {
            YLog.e(e);
            return "";
        }

        return object.toString();
    }

    /**
     * Uses the manual login type with an empty password and an empty login id. It adds three extra
     * keys: "u" left empty, "t" set to 1, and the nickname "游客". A missing or non-numeric product,
     * version or client type preference makes it return "".
     */
    public static String createTouristLogin(SharedPreferences sp, String clientIp, String clientMac, String deviceId, String mobileInfo) {

        JSONObject object = new JSONObject();
        try {
            object.put(PASSWORD, "");
            object.put(DEVICEID, deviceId);
            object.put(CLIENT_IP, clientIp);
            object.put(CLIENT_MAC, clientMac);
            object.put(AUTH_IID, "");
            object.put(PRODUCT_ID, Integer.parseInt(sp
                    .getString("SHARE_KEY_PRODUCTID", "")));
            object.put(MAIN_VER,
                    Integer.parseInt(sp.getString("SHARE_KEY_MAINVERSION", "")));
            object.put(SUB_VER,
                    Integer.parseInt(sp.getString("SHARE_KEY_SUBVERSION", "")));
            object.put(CLIENT_TYPE,
                    Integer.parseInt(sp.getString("SHARE_KEY_CLIENT_TYPE", "")));
            object.put(LOGIN_ID, "");
            object.put(LOGIN_TYPE, String.valueOf(RMLibConst.LOGIN_TYPE_MANUAL));
            object.put(ADDITIONAL_INFO, mobileInfo);

            object.put(AUTH_DEVICE_ID, "");
            object.put("t", 1);
            object.put(AUTH_NICKNAME, "游客");
        } catch (JSONException | NumberFormatException e) {
            YLog.e(e);
            return "";
        }

        return object.toString();
    }


    /**
     * Sends product and versions as JSON numbers, so "0123" becomes 123. Only JSONException is
     * caught, so a non-numeric productId, version or phoneNum throws NumberFormatException to the
     * caller instead of returning "".
     */
    public static String createGetCode(String productId, String mainVer, String subVer,
                                       int clientType, String phoneNum) {
        JSONObject object = new JSONObject();
        try {
            object.put(PRODUCT_ID, Integer.parseInt(productId));
            object.put(MAIN_VER, Integer.parseInt(mainVer));
            object.put(SUB_VER, Integer.parseInt(subVer));
            object.put(CLIENT_TYPE, clientType);
            // The phone goes out as a long under "m", so any leading zeros are dropped.
            object.put("m", Long.parseLong(phoneNum));

        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }

    /**
     * Writes the phone as a long under "a". A non-numeric phoneNum throws NumberFormatException
     * rather than returning "".
     */
    public static String createCheckPhoneNum(String phoneNum) {
        JSONObject object = new JSONObject();
        try {
            object.put("a", Long.parseLong(phoneNum));
        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }

    /**
     * {
     * param:{"m":手机号,
     * "w":加密后的新密码,
     * "c":验证码
     * }
     * }
     */
    public static String createGetBackPwd(String phone, String code, String newPwd) {

        JSONObject object = new JSONObject();
        try {
            object.put("m", Long.parseLong(phone));
            object.put(PASSWORD, newPwd);
            object.put("c", code);
        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }

    /**
     * {
     * param:{"m":手机号,
     * "w":加密后的密码,
     * "n":昵称,
     * "c":客户端类型,
     * "a":验证码
     * }
     * }
     */
    public static String createRegist(String phone, String pwd, String clientType, String nickName, String
            code) {

        JSONObject object = new JSONObject();
        try {
            object.put("m", Long.parseLong(phone));
            object.put(PASSWORD, pwd);
            object.put("n", nickName);
            object.put("c", clientType);
            object.put("a", code);
        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }

    /**
     * The body holds only "m", "w" and "n". clientType, imei and imsi are not written.
     */
    public static String createRegist2(String phone, String pwd, String clientType, String nickName, String
            imei, String imsi) {
//      {"param":{"m":手机号,"w":加密后的密码,"n":昵称}}
        JSONObject object = new JSONObject();
        try {
            object.put("m", Long.parseLong(phone));
            object.put(PASSWORD, pwd);
            object.put("n", nickName);
        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }


    /**
     * The values come from the YueyunConfigs constants, not from preferences, and "d" is always
     * the number 2. A non-numeric constant throws NumberFormatException, because only
     * JSONException is caught.
     */
    public static String createCheckVersion() {

        JSONObject object = new JSONObject();
        try {
            object.put("a", Integer.parseInt(YueyunConfigs.PRODUCT_ID));
            object.put("b", Integer.parseInt(YueyunConfigs.SDK_MAIN_VERSION));
            object.put("c", Integer.parseInt(YueyunConfigs.SDK_SUB_VERSION));
            object.put("d", Integer.parseInt("2"));
        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }

    /**
     * Both passwords are written exactly as passed, under "a" (old) and "b" (new).
     */
    public static String createModifyPWD(String oldPwd, String newPwd) {

        JSONObject object = new JSONObject();
        try {
            object.put("a", oldPwd);
            object.put("b", newPwd);
        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }

    public static String createIdea(String feedBackInfo) {

        JSONObject object = new JSONObject();
        try {
            object.put("a", feedBackInfo);
        } catch (JSONException e) {
            YLog.e(e);
            return "";
        }
        return object.toString();
    }

    /**
     * Returns null, not "", when YueyunPush says no report is needed or the token is empty, so
     * callers must check for null. Otherwise the body holds the token under "b" and report type 16
     * under "a".
     */
    public static String createAuthReport() {

        try {
            if (!YueyunPush.needReport()) {
                return null;
            }

            JSONObject object = new JSONObject();
            String token = YueyunPush.getToken();
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            object.put("b", token);
            //上报类型
            object.put("a", 16);
            return object.toString();
        } catch (JSONException e) {
            YLog.e(e);
            return null;
        }
    }
}
