/*
 * Stores the Huawei and Xiaomi push tokens through JSPUtil, with two entries per vendor: the token
 * last received from the vendor SDK, and the token saved as already reported. initPush clears this
 * app's notifications and, on Huawei devices, starts the HMS agent. initPushToken then clears the
 * received tokens and registers with whichever vendor Build.MANUFACTURER names. New tokens come in
 * through the handleGet methods. The caller checks needReport, and after reporting calls saveToken
 * to copy received into saved. resetToken clears the saved tokens so the next check reports again;
 * on any other manufacturer getToken returns null and needReport false.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.support.api.push.TokenResult;
import com.dravivan.sdklib.utils.JSPUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Holds no instance state: every member is static, and all persistence goes through JSPUtil with
 * YueyunClient's application context under the keys below.
 */
public final class YueyunPush {

    /**
     * RECEIVED keys are wiped on each initPushToken; SAVED keys persist until resetToken, so an
     * unchanged token is not reported again after a restart.
     */
    public static final String TOKEN_RECEIVED_HUAWEI = "TOKEN_RECEIVED_HUAWEI";                 // 接收到的华为token
    public static final String TOKEN_SAVED_HUAWEI = "TOKEN_SAVED_HUAWEI";                 // 已上报过的华为token
    public static final String TOKEN_RECEIVED_XIAOMI = "TOKEN_RECEIVED_XIAOMI";             // 接收到的小米token
    public static final String TOKEN_SAVED_XIAOMI = "TOKEN_SAVED_XIAOMI";                 // 已上报过的小米token
    /**
     * Compared with equalsIgnoreCase against Build.MANUFACTURER, so "Xiaomi" or "huawei" also
     * match.
     */
    public static final String MANUFACTURER_XIAOMI = "XIAOMI";
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";

    public static void initPush(Application context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        YLog.d("zhou", "mid=0x tuisong huaweiMobileServicesAvailable" + HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context));
        // initHuawei later calls HMSAgent under the same manufacturer check, so initPush must run
        // before initPushToken on Huawei devices.
        if(MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            HMSAgent.init(context);
            HMSAgent.Push.enableReceiveNormalMsg(true);
            HMSAgent.Push.enableReceiveNotifyMsg(true);
        }
    }

    public static void initPushToken(Activity context, String id, String key) {

        // 每次启动，重置设备token
        JSPUtil.remove(YueyunClient.getAppContext(), TOKEN_RECEIVED_HUAWEI);
        JSPUtil.remove(YueyunClient.getAppContext(), TOKEN_RECEIVED_XIAOMI);

        if(MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            initHuawei(context);
        }else if(MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)){
            initXiaomi(context, id, key);
        }
    }

    private static void initXiaomi(Activity context, String id, String key) {

        // An existing regId is stored at once. Otherwise registerPush only starts registration,
        // and the token is stored only when handleGetXiaomiToken is called later.
        String regId = MiPushClient.getRegId(context);
        YLog.d("zhou", "tuisong initxiaomi regId:" + regId);
        if (TextUtils.isEmpty(regId)) {
            MiPushClient.registerPush(context, id, key);
        } else {
            handleGetXiaomiToken(regId);
        }
    }

    private static void initHuawei(final Activity context) {

        // connect and getToken are issued back to back, and both handlers only log their result
        // codes. The token reaches storage only through handleGetHuaweiToken.
        HMSAgent.connect(context, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                YLog.d("zhou", "tuisong HMS connect end:" + rst);
            }
        });
        // 获取token
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode, TokenResult result) {

                YLog.d("zhou", "tuisong hms getToken rtnCode:" + rtnCode);
            }
        });
    }

    // 重置token
    public static void resetToken(){

        // With saved entries gone, needReport becomes true for any non-empty received token,
        // forcing it to be reported again.
        JSPUtil.remove(YueyunClient.getAppContext(), TOKEN_SAVED_HUAWEI);
        JSPUtil.remove(YueyunClient.getAppContext(), TOKEN_SAVED_XIAOMI);
    }

    // 取出token
    public static String getToken() {

        // Returns the received token, which is "" when none has arrived since initPushToken; null
        // is returned only for other manufacturers.
        if(MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            return getHuaweiToken();
        }else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
            return getXiaomiToken();
        }
        return null;
    }

    private static String getHuaweiToken() {

        return (String) JSPUtil.get(YueyunClient.getAppContext(),TOKEN_RECEIVED_HUAWEI, "");
    }

    /**
     * Copies received into saved unconditionally; saveToken calls it only after needReport is
     * true, so the copied value is never empty.
     */
    private static void saveHuaweiToken() {

        String token = (String) JSPUtil.get(YueyunClient.getAppContext(),TOKEN_RECEIVED_HUAWEI, "");
        JSPUtil.put(YueyunClient.getAppContext(),TOKEN_SAVED_HUAWEI, token);
    }

    private static void saveXiaomiToken() {

        String token = (String) JSPUtil.get(YueyunClient.getAppContext(),TOKEN_RECEIVED_XIAOMI, "");
        JSPUtil.put(YueyunClient.getAppContext(),TOKEN_SAVED_XIAOMI, token);
    }

    private static String getXiaomiToken() {
        return (String) JSPUtil.get(YueyunClient.getAppContext(),TOKEN_RECEIVED_XIAOMI, "");
    }

    /**
     * True only when the received token is non-empty and differs, ignoring case, from the saved
     * one. For example, saved "abc" and received "ABC" gives false, while saved "" and received
     * "abc" gives true.
     */
    public static boolean needReport() {

        boolean ret = false;
        if(MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            String saved = (String) JSPUtil.get(YueyunClient.getAppContext(), TOKEN_SAVED_HUAWEI, "");
            String received = (String) JSPUtil.get(YueyunClient.getAppContext(), TOKEN_RECEIVED_HUAWEI, "");
            if (!TextUtils.isEmpty(received) && !received.equalsIgnoreCase(saved)) {
                ret = true;
            }

        }else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
            String saved = (String) JSPUtil.get(YueyunClient.getAppContext(),TOKEN_SAVED_XIAOMI, "");
            String received = (String) JSPUtil.get(YueyunClient.getAppContext(),TOKEN_RECEIVED_XIAOMI, "");
            if (!TextUtils.isEmpty(received) && !received.equalsIgnoreCase(saved)) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Overwrites the received entry with the value as given, without checks; needReport compares
     * it on the next call.
     */
    public static void handleGetHuaweiToken(String token) {
        JSPUtil.put(YueyunClient.getAppContext(), TOKEN_RECEIVED_HUAWEI, token);
    }

    public static void handleGetXiaomiToken(String token) {

        JSPUtil.put(YueyunClient.getAppContext(),TOKEN_RECEIVED_XIAOMI, token);
    }

    // 保存当前token为已上报token
    public static void saveToken() {

        // Makes saveToken a no-op when the received token is empty or equals the saved one,
        // leaving the saved entry untouched.
        if (!needReport()) {    // 这里的条件为上报token，如果不需要上报，则直接返回
            return;
        }

        if(MANUFACTURER_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            saveHuaweiToken();
        } else if (MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
            saveXiaomiToken();
        }
    }
}
