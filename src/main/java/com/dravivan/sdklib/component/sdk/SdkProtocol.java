/*
 * Wraps the native LXLib library as a process-wide singleton. initProtocol builds a JSON
 * configuration, creates and initialises the library, and stores version, client type and product
 * id in a private SharedPreferences file before marking the protocol as initialised. Outgoing
 * requests pass through asyncRequest or asyncRevokeRequest to the library. Incoming messages and
 * connection status changes arrive through doReceive and onStatusChanged and are forwarded to the
 * network management layer. The user id, login flag and connection flag are static and partly
 * mirrored in the same preferences file, and getInstance and the preference accessors need
 * initProtocol to have run first.
 */
package com.dravivan.sdklib.component.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dravivan.sdklib.component.rmlib.RMLibHelper;
import com.dravivan.sdklib.component.rmlib.ReqParam;
import com.dravivan.sdklib.modulebus.conf.ServerManager;
import com.dravivan.sdklib.modulebus.net.NetWorkMgmt;
import com.dravivan.sdklib.utils.AlarmUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.VersionInfo;
import com.dravivan.sdklib.yueyunsdk.common.constant.RMLibConst;
import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.lx.lxlib.LXLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkProtocol {

    public static final String SHARE_KEY_DEVICE_ID = "SHARE_KEY_DEVICE_ID";
    public static final String SHARE_KEY_MAINVERSION = "SHARE_KEY_MAINVERSION";
    public static final String SHARE_KEY_SUBVERSION = "SHARE_KEY_SUBVERSION";
    public static final String SHARE_KEY_CLIENT_TYPE = "SHARE_KEY_CLIENT_TYPE";
    public static final String SHARE_KEY_PRODUCTID = "SHARE_KEY_PRODUCTID";
    public static final String SHARE_KEY_LOGIN_ID = "SHARE_KEY_LOGIN_ID";
    public static final String SHARE_KEY_PASSWORD = "SHARE_KEY_PASSWORD";
    public static final String SHARE_KEY_USER_ID = "SHARE_KEY_USER_ID";
    public static final String SHARE_KEY_DEBUG = "SHARE_KEY_DEBUG";
    public static final String SHARE_KEY_MOBILE_INFO = "SHARE_KEY_MOBILE_INFO";
    /**
     * Application context captured by initProtocol; getProtocolSP dereferences it, so calling that
     * before initialisation throws NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    public static final String SHARE_NAME_PROTOCOL = "SHARE_NAME_PROTOCOL";

    /**
     * Set only after the library and preferences are set up, and cleared by releaseProtocol; it
     * gates getInstance, request sending and the connection queries.
     */
    private static boolean isProtocalInited;
    private VersionInfo mCurrentVersionInfo;

    @SuppressLint("StaticFieldLeak")
	private volatile static SdkProtocol instance;

    /**
     * Latest known version, possibly newer than mCurrentVersionInfo; getNewVersionInfo falls back
     * to the current one lazily.
     */
    private VersionInfo mVersionInfo;

    public void setNewVersionInfo(VersionInfo versionInfo) {
        this.mVersionInfo = versionInfo;
    }

    /**
     * @return 最新版本信息
     */
    public VersionInfo getNewVersionInfo() {
        // Before a newer version is set, the current version is cached as the newest, but only
        // once initialised; earlier calls return null and leave the field unset.
        if (mVersionInfo == null && isProtocalInited) {
            mVersionInfo = getCurrentVersionInfo();
        }

        return mVersionInfo;
    }

    public VersionInfo getCurrentVersionInfo() {
        return mCurrentVersionInfo;
    }

    private void setCurrentVersionInfo(VersionInfo mCurrentVersionInfo) {
        this.mCurrentVersionInfo = mCurrentVersionInfo;
    }

    /**
     * Throws instead of creating the instance until initProtocol has succeeded; the volatile field
     * with the double check yields a single instance even under concurrent first calls.
     */
    public static SdkProtocol getInstance() {
        if (!isProtocalInited) {
            YLog.e("Sdk has not inited!");
            throw new RuntimeException("Sdk has not inited!");
        }

        if (instance == null) {
            synchronized (SdkProtocol.class) {
                if (instance == null) {
                    instance = new SdkProtocol();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化底层
     *
     * @param context 上下文
     * @param isDebug 调试标志
     */
    public static void initProtocol(Context context, boolean isDebug) {
        // Client type sent to the library and stored in preferences: a distinct value for each of
        // the two manufacturers checked below, matched case-insensitively against
        // Build.MANUFACTURER, and "2" for any other device.
        String protocolClientType = "2";
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            protocolClientType = "4";
        } else if ("XIAOMI".equalsIgnoreCase(Build.MANUFACTURER)) {
            protocolClientType = "5";
        }

        initProtocol(context, YueyunConfigs.APP_MAIN_VERSION,
                YueyunConfigs.APP_SUB_VERSION, protocolClientType,
                YueyunConfigs.SERVER_IP, YueyunConfigs.SERVER_PORT,
                isDebug);
    }

    private static void initProtocol(Context ctx, String mainVersion,
                                     String subVersion, String clientType, String serverIpAddr, String port ,
                                     boolean isDebug) {
        // Stored before anything can fail, so preferences stay reachable even if the library setup
        // returns early.
        context = ctx.getApplicationContext();
        int ret = LXLib.getInstance().create();
        // A non-zero result aborts setup with isProtocalInited still false, so getInstance keeps
        // throwing.
        if (ret != 0) {
            YLog.e("sdk init failed on create: " + ret);
            return;
        }

        RMLibHelper.init(context);

        /** appkey */
        String appKey = RMLibHelper.getFileKey();

        // The key comes from RMLibHelper's file first and is read separately only when that is
        // empty; here it is only logged.
        if (TextUtils.isEmpty(appKey)) {
            appKey = RMLibHelper.readAppKey();
        }

        //jni init
        String logFilePath = YLog.getLogPath(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(DateUtil.currentTime())) + ".log");

        // Configuration for initLib holds the server address, the numeric port, a fixed value
        // under "b", the log file path, the numeric client type and the app's data directory. The
        // log file is named yyyy-MM-dd.log for the day given by DateUtil.currentTime.
        final JSONObject initJson = new JSONObject();
        try {
            initJson.put("i", serverIpAddr);
            // Port and client type must be numeric. Otherwise parseInt throws
            // NumberFormatException, which the JSONException handler does not catch, leaving the
            // protocol uninitialised.
            initJson.put("p", Integer.parseInt(port));
            initJson.put("b", "00000074010000000102000003000000000000000004000000000000000005");
            initJson.put("f", logFilePath);
            initJson.put("c", Integer.parseInt(clientType));
            initJson.put("g", "/data/data/" + context.getPackageName() + File.separator);//底层数据存放目录

        } catch (JSONException e) {
            YLog.e(e);
        }
        // org.json writes forward slashes as \/, so stripping every backslash restores plain paths
        // in the string handed to the library; it also drops any backslash inside the values.
        String jsonStr = initJson.toString().replace("\\", "");
        YLog.d("initJson " + jsonStr);
        // A failure here also returns before the preferences are written or the flag is set.
        ret = LXLib.getInstance().initLib(jsonStr);
        if (ret != 0) {
            YLog.e("sdk init failed on initLib: " + ret);
            return;
        }
        YueyunConfigs.setProductId(RMLibHelper.getProductId());
        YLog.protocolLog("appKey:" + appKey + " productId:" + YueyunConfigs.PRODUCT_ID);


        // commit writes synchronously, so these values are stored before the flag is raised.
        getProtocolEditor().putString(SHARE_KEY_PRODUCTID, YueyunConfigs.PRODUCT_ID)
                .putString(SHARE_KEY_MAINVERSION, mainVersion)
                .putString(SHARE_KEY_SUBVERSION, subVersion)
                .putString(SHARE_KEY_CLIENT_TYPE, clientType)
                .putBoolean(SHARE_KEY_DEBUG, isDebug)
                .commit();

        // Must precede the getInstance call below, which throws while the flag is false.
        isProtocalInited = true;

        getInstance().setNetStatus();
    }

    /**
     * 是否初始化过
     *
     * @return true表示已初始化
     */
    public static boolean isProtocolInited() {
        YLog.d("mira", "methodName:isProtocolInited");
        YLog.d("mira", "methodName:isProtocolInited " + "," + "result:" + isProtocalInited + "end");
        return isProtocalInited;
    }

    /**
     * 返回私有的share preference的Editor.
     *
     * @return SharedPreferences.Editor对象
     */
    public static SharedPreferences.Editor getProtocolEditor() {
        // Each call returns a fresh editor whose changes take effect only after commit or apply on
        // it.
        return getProtocolSP().edit();
    }

    /**
     * 返回私有的share preference.
     *
     * @return SharedPreferences对象
     */
    public static SharedPreferences getProtocolSP() {
        return context.getSharedPreferences(SHARE_NAME_PROTOCOL,
                Context.MODE_PRIVATE);
    }

    /**
     * Defaults to false when the flag was never stored.
     */
    public boolean getTouristLogin() {
        return getProtocolSP().getBoolean(TOURISTLOGIN, false);
    }

    /**
     * 释放底层
     */
    public void releaseProtocol() {
        YLog.protocolLog("releaseProtocol");
        // Clears user, status and login state before releasing the library. isProtocalInited is
        // cleared last, after which getInstance throws again until the next initProtocol, though
        // the existing instance is kept.
        setSelfId(0);
        getInstance().setCurrentStatus(RMLibConst.ERRCODE_CONNECT_BROKEN);
        setLoginStatus(context, false);

        LXLib.getInstance().release();
        isProtocalInited = false;
    }

    /**
     * 切换账号时调用，不释放底层
     */
    public static void switchAccount(Context context) {
        // Resets the same user, status and login state as releaseProtocol but keeps the library
        // and the initialised flag, so requests can still be sent.
        setSelfId(0);
        getInstance().setCurrentStatus(RMLibConst.ERRCODE_CONNECT_BROKEN);
        setLoginStatus(context, false);
    }


    /**
     * Cached copy of the persisted user id; zero or less means nothing is cached.
     */
    private static int mSelfId;

    public static void setSelfId(int selfId) {
        // Equal values skip the preference write; the comparison itself may load the id from
        // preferences through getSelfId.
        if (selfId == getSelfId()) {
            return;
        }

        mSelfId = selfId;
        getProtocolEditor().putInt(SHARE_KEY_USER_ID, mSelfId).commit();
    }

    /**
     * 返回当前用户ID,其他模块请使用此接口，避免模块间的耦合
     *
     * @return 当前用户ID
     */
    public static int getSelfId() {
        // Zero or negative triggers a preference read, so a cleared id of 0 is re-read on every
        // call.
        if (mSelfId <= 0) {
            mSelfId = getProtocolSP().getInt(SHARE_KEY_USER_ID, 0);
        }
        return mSelfId;
    }

    /**
     * 设置当前的GPS位置信息
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public void setCurrentLocation(double lat, double lon) {
        YLog.protocolLog("(lat:" + lat + ", lon:" + lon + ")");
        LXLib.getInstance().setLocation(lat, lon);
    }

    private static final short MAX_SEQ = 0xFF;
    private short mReqSeq = 1;

    /**
     * Sequence numbers cycle through 2 to 254. Starting from 1, the first call returns 2; when
     * incrementing from 254 reaches MAX_SEQ (255), the value is reset and 2 is returned.
     */
    public synchronized short getNewSeq() {
        mReqSeq++;
        if (mReqSeq == MAX_SEQ) {
            mReqSeq = 2;
        }
        return mReqSeq;
    }

    /**
     * Last connection status from onStatusChanged or the reset paths; starts as broken.
     */
    private int currentStatus = RMLibConst.ERRCODE_CONNECT_BROKEN;
    /**
     * Static flag set by setConnected and setLoginStatus, and cleared by onStatusChanged on a
     * broken or reconnecting status.
     */
    private static boolean isConnected;

    private SdkProtocol() {
    }

    /**
     * Logs the request before and after handing it to the library. ackType 0 prefixes the log
     * lines with "ack", and mid is logged as its low byte in hex. Returns the msgId carried by
     * param on success and SEND_ERROR otherwise.
     */
    private long doSend(ReqParam param) {

        String isAck = "";
        if (param.getAckType() == 0) {
            isAck = "ack ";
        }
        YLog.protocolLog(isAck + "s:" + currentStatus + " myId:" + mSelfId +" send " +
                String.format(Locale.getDefault(), "mid=0x%s, cid=0x%s, fiid:%d, tiid:%d length:%d, data:%s", Integer.toHexString(param.getMid() & 0xFF),
                        Integer.toHexString(param.getCid()), param.getFromIId(), param.getToIId(), param.getData() == null ? 0 : param.getData().length, param.getData() == null ? "null" : new String(param.getData())));

        int result = LXLib.getInstance().asynRequest(param);

        YLog.protocolLog(isAck + "=== s:" + currentStatus + " myId:" + mSelfId + " " + "send msgId:" + param.getMsgId() + " " +
                String.format(Locale.getDefault(), "mid=0x%s, cid=0x%s %s %s", Integer.toHexString(param.getMid() & 0xFF),
                        Integer.toHexString(param.getCid()), result == RMLibConst.SDK_SEND_OK ? "SEND SUCCESS" : "SEND ERROR", "ret = " + result));

        if (result != RMLibConst.SDK_SEND_OK) {
            return SdkDefine.SEND_ERROR;
        }
        return param.getMsgId();
    }

    /**
     * 撤回类型消息
     *
     * @param param 请求参数
     * @return 消息ID，-1表示发送失败
     */
    private long doRevokeSend(ReqParam param) {
        // The full message id bytes are used only for the log line; the return value follows the
        // same rule as doSend.
        int result = LXLib.getInstance().asynRevokeRequest(param);
        String msgId = new String(param.getMsgIdFullBytes());

        YLog.protocolLog(" myId:" + mSelfId + " " + "send msgId:" + msgId.toString() + " " +
                String.format(Locale.getDefault(), "mid=0x%s, cid=0x%s %s %s", Integer.toHexString(param.getMid() & 0xFF),
                        Integer.toHexString(param.getCid()), result == RMLibConst.SDK_SEND_OK ? "SEND SUCCESS" : "SEND ERROR", "ret = " + result
                                + " fiid" + param.getFromIId() + " tiid" + param.getToIId()));

        if (result != RMLibConst.SDK_SEND_OK) {
            return SdkDefine.SEND_ERROR;
        }
        return param.getMsgId();
    }

    /**
     * Logs the message, showing custom as the error code, and passes every field unchanged to
     * ServerManager.netWorkMgmt.addData.
     */
    public void doReceive(int fromIId, int targetIId, long msgId, byte[] fullMsgIdByte, long extId, byte[] data, int dataSize, int custom, int mId, int cId) {
        YLog.protocolLog("s:" + currentStatus + " myId:" + mSelfId + " receive " +
                String.format(Locale.getDefault(), "mid=0x%s, cid=0x%s, msgId:%d, fiid:%d, tiid:%d errorCode:%d, length:%d, data:%s", Integer.toHexString(mId & 0xFF), Integer.toHexString(cId), msgId, fromIId, targetIId, custom, dataSize, data != null ? new String(data) : "null"));
        ServerManager.netWorkMgmt.addData(mId, cId, msgId, fullMsgIdByte, extId, custom, fromIId, targetIId, data, dataSize);
    }

    public synchronized void onStatusChanged(int status) {
        YLog.protocolLog("connectStatus:" + status);
        setCurrentStatus(status);
        // Only a lost link changes the flag here, and becoming connected is recorded through
        // setConnected; the alarm is stopped whenever the link is down.
        if (RMLibConst.ERRCODE_CONNECT_BROKEN == status || RMLibConst.ERRCODE_RECONNECTING == status) {
            isConnected = false;
            AlarmUtils.stopAlarm(1, "com.dravivan.action.ACTION_ALARM");
        }

        // Every status, including broken ones, is forwarded after the local state has been
        // updated.
        NetWorkMgmt.getNetWork().netStatus(status);

    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Reports false before initialisation, whatever the stored flag says.
     */
    public synchronized boolean isConnected() {
        if (!isProtocalInited) {
            return false;
        }
        YLog.d("mira", "mid=0x" + " isConnected:" + isConnected);
        return isConnected;
    }

    /**
     * Connecting means the last status received was reconnecting.
     */
    public synchronized boolean isConnecting() {
        if (!isProtocalInited) {
            return false;
        }
        YLog.d("mira", "mid=0x" + " isConnectioning:" + (currentStatus == RMLibConst.ERRCODE_RECONNECTING));
        return currentStatus == RMLibConst.ERRCODE_RECONNECTING;
    }

    public void setConnected(boolean connected) {
        YLog.protocolLog("setConnected():" + connected);
        isConnected = connected;
    }

    /**
     * 异步发送协议
     *
     * @param param 异步请求参数
     * @return 消息ID，返回-1则表示发送失败
     * -2则表示底层未初始化
     */
    public long asyncRequest(ReqParam param) {
        // Nothing reaches the library before initialisation; the caller gets ERROR_SDK_UNINITED
        // instead.
        if (!isProtocalInited) {
            YLog.protocolLog("protocol not inited!!!!!!!!!");
            return SdkDefine.ERROR_SDK_UNINITED;
        }
        return doSend(param);
    }


    /**
     * 撤回类型消息
     *
     * @param param 请求参数
     * @return 消息ID，-1表示发送失败，-2表示底层未初始化
     */
    public long asyncRevokeRequest(ReqParam param) {
        if (!isProtocalInited) {
            YLog.protocolLog("protocol not inited!!!!!!!!!");
            return SdkDefine.ERROR_SDK_UNINITED;
        }
        return doRevokeSend(param);
    }

    /**
     * 设置登录状态
     */
    @SuppressLint("CommitPrefEdits")
    public static void setLoginStatus(Context context, boolean status) {
        // Writes both the static connection flag and the persisted login flag. It uses the
        // caller's context, so it does not depend on initProtocol having stored one.
        SdkProtocol.isConnected = status;
        final SharedPreferences sharedPreferences = context
                .getApplicationContext().getSharedPreferences(SHARE_NAME_PROTOCOL, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARE_KEY_IS_LOGIN_STAUS, status).commit();
    }

    private static final String SHARE_KEY_IS_LOGIN_STAUS = "SHARE_KEY_IS_LOGIN_STAUS";

    /**
     * 获取登录状态
     *
     * @param context 上下文
     * @return true表示已登录
     */
    public static boolean isLoginStatus(Context context) {
        // Reads only the persisted flag, not isConnected; returns false when the flag was never
        // stored.
        final SharedPreferences sharedPreferences = context
                .getApplicationContext().getSharedPreferences(SHARE_NAME_PROTOCOL, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARE_KEY_IS_LOGIN_STAUS, false);
    }

    /**
     * Passes DeviceHelper's network type to the library; initProtocol calls this once at the end
     * of setup.
     */
    public void setNetStatus() {
        int type = DeviceHelper.getNetworkType();

        YLog.protocolLog("setNetStatus():" + type);
        LXLib.getInstance().setNetState(type);
    }

    public static final String UPGRADEURLINFO = "UPGRADEURLINFO";

    public static final String ISUPGRADE = "ISUPGRADE";

    public static final String UPGRADEURL = "UPGRADEURL";

    /**
     * Preference key read by getTouristLogin.
     */
    public static final String TOURISTLOGIN = "TOURISTLOGIN";

    public void syncServerTime(long serverTime) {

        // A zero server time is ignored, leaving the previous offset in place.
        if (serverTime != 0) {
            long systemTime = SystemClock.elapsedRealtime();

            // serverTime is in seconds, and the offset is server milliseconds minus time since
            // boot. For example, serverTime 1000 with elapsedRealtime 5000 ms gives 1,000,000 −
            // 5,000 = 995,000 ms.
            long sTime = serverTime * 1000;

            YLog.protocolLog("server date:" + DateUtil.formatYMDHM(sTime));

            DateUtil.timeOffset = sTime - systemTime;
        }

    }
}
