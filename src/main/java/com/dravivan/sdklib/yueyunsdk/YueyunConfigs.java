/*
 * Holds SDK-wide settings in static fields that other code reads directly. init first reads the
 * function_points string array, whose feature names hasMessageReceipt, hasOnlineStatus and
 * hasAutoSaveFileInChat look up. It then reads the server_address array, which may override the
 * default server and file-server endpoints. PRODUCT_ID is filled by setProductId, and the app
 * versions and debug flag are filled by YueyunClient.init. getVersion joins the three SDK version
 * fields.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

/** config类
 *
 * **/
public class YueyunConfigs {
    // 产品ID
    public static String PRODUCT_ID;
    /*业务标记*/
    public static String BUSINESS_TAG = "" ;
    // 客户端类型标识, 由服务器定义, 传给服务器进行判断
    public static final String CLIENT_TYPE = "2";
    // 华为手机标识
    public static final String CLIENT_TYPE_HUAWEI = "4";
    // 小米手机标识
    public static final String CLIENT_TYPE_XIAOMI = "5";
    // SDK 修复版本号
    public static final String SDK_FIX_VERSION = "1";
    // APP 修复版本号
    public static String APP_FIX_VERSION;
    // APP 主版本号
    public static String APP_MAIN_VERSION;
    // APP 二级版本号
    public static String APP_SUB_VERSION;
    // SDK 主版本号, 架构变化, 依赖协议修改
    public static String SDK_MAIN_VERSION = "1";
    // SDK 二级版本号, 功能, 业务逻辑等小改动
    public static String SDK_SUB_VERSION = "4";
    // 是否开启调试代码
    public static boolean IS_DEBUG;
    // 服务器地址
    public static String SERVER_IP = "203.0.113.10";
    // 服务器端口
    public static String SERVER_PORT = "28010";

    // 文件服务器配置
    public static String FILE_SERVER_IP = "203.0.113.10";
    /**
     * Only this file port can be overridden from the server_address resource; the two ports below
     * keep their defaults.
     */
    public static String FILE_TCP_UP_DOWN_PORT = "28110";
    public static String FILE_SERVER_UP_PORT = "8111";
    public static String FILE_SERVER_DOWN_PORT = "8112";

    public static String ACTION_FINISH = "yueyunsdk.action.finish";//广播消息
    /**
     * 下载地址
     */
    public static String DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dravivan.beibei";
    public static String QRCODE_ADD_FRIEND_URL = DOWNLOAD_URL + "&amp;kcb-add=";
    public static String QRCODE_SUB_ORG_URL = DOWNLOAD_URL + "&amp;kcb-subscribe=";
    public static String QRCODE_ADD_CLASS_URL = DOWNLOAD_URL + "&amp;kcb-class=";

    //功能点配置
    private static String[] FUNCTION_POINTS;
    // 消息回执
    private static final String MESSAGE_RECEIPT = "MessageReceipt";
    // 在线通知
    private static final String ONLINE_STATUS = "OnlineStatus";
    // 聊天中自动保存文件
    private static final String AUTO_SAVE_FILE_IN_CHAT = "AutoSaveFileInChat";

    public static void init(){
        // 初始化功能点配置
        initFunctionPoint();
        // Called after the function points are read; a malformed server_address entry throws from
        // here.
        initServerAddress();
    }

    // 从资源读取服务器地址
    private static void initServerAddress() {
        // Each entry has the form kind:host:port; for example "file:host:28110" sets
        // FILE_SERVER_IP to host and FILE_TCP_UP_DOWN_PORT to 28110. Without the resource the
        // defaults above remain.
        String[] array = YResource.getStringArray("server_address");
        if(array == null || array.length == 0) {
            YLog.d("use default server address, ip:" + SERVER_IP + " port:" + SERVER_PORT);
            YLog.d("use default file server address, ip:" + FILE_SERVER_IP + " port:" + FILE_TCP_UP_DOWN_PORT);
        } else {
            for(int i = 0; i < array.length; i++) {
                // Exactly three parts are required, so an entry with no port, or with extra colons
                // such as an IPv6 literal, throws a RuntimeException.
                String[] parts = array[i].split(":");
                if(parts.length != 3)
                    throw new RuntimeException("server_address config is error:" + array[i]);
                // Kinds are matched without regard to case; kinds other than ca and file are
                // ignored, and a later entry of the same kind overrides an earlier one.
                if(parts[0].equalsIgnoreCase("ca") ) {
                    SERVER_IP = parts[1];
                    SERVER_PORT = parts[2];
                    YLog.d("use custom server address, ip:" + SERVER_IP + " port:" + SERVER_PORT);
                }
                else if(parts[0].equalsIgnoreCase("file")){
                    FILE_SERVER_IP = parts[1];
                    FILE_TCP_UP_DOWN_PORT = parts[2];
                    YLog.d("use custom file server address, ip:" + FILE_SERVER_IP + " port:" + FILE_TCP_UP_DOWN_PORT);
                }
            }
        }
    }

    protected static void initFunctionPoint(){
        try{
            // If the lookup throws, the exception is logged and FUNCTION_POINTS keeps its previous
            // value.
            FUNCTION_POINTS = YResource.getStringArray("function_points");
            if(FUNCTION_POINTS != null) {
                // 以下代码只用来打印配置的信息而已，没有其它实际功能
                StringBuilder sb = new StringBuilder();
                for(String value : FUNCTION_POINTS){
                    sb.append(value);
                    sb.append("\n");
                }
                YLog.protocolLog("custom function points: " + sb.toString());
            } else {
                YLog.protocolLog("default function points");
            }
        }catch (Exception e){
            YLog.e(e);
        }
    }

    public static void setProductId(int productId){
        // Stored as decimal text, so 41 becomes "41", which ProductConfig.getProductId parses
        // back.
        YueyunConfigs.PRODUCT_ID = String.valueOf(productId);
    }

    public static boolean hasMessageReceipt(){
        return hasFunctionPoint(YueyunConfigs.MESSAGE_RECEIPT);
    }

    public static boolean hasOnlineStatus(){
        return hasFunctionPoint(YueyunConfigs.ONLINE_STATUS);
    }

    public static boolean hasAutoSaveFileInChat(){
        return hasFunctionPoint(YueyunConfigs.AUTO_SAVE_FILE_IN_CHAT);
    }

    private static boolean hasFunctionPoint(String name){
        // An unset or empty list, or an empty name, gives false without scanning.
        if(FUNCTION_POINTS == null || FUNCTION_POINTS.length == 0 || TextUtils.isEmpty(name))
            return false;
        for(int i = 0; i < FUNCTION_POINTS.length; i++) {
            // Names must match exactly, including case.
            if (FUNCTION_POINTS[i].equals(name))
                return true;
        }
        return false;
    }

    /**
     * Fixed answers for this build: isCustomization, isShare and isKindergarten return true, and
     * isAreaCustomization and isRd return false.
     */
    public static boolean isCustomization(){
        // 是否为定制版
        return true;
    }

    public static boolean isShare(){
        // 是否为共享版(共享产品id)
        return true;
    }

    public static boolean isKindergarten(){
        // 是否为幼儿园版
        return true;
    }

    public static boolean isAreaCustomization(){
        return false;
    }

    public static boolean isRd(){
        return false;
    }

    public static String getVersion(){
        // Appending a char to a String gives a String, so the defaults yield "1.4.1".
        return SDK_MAIN_VERSION + '.' + SDK_SUB_VERSION + '.'+SDK_FIX_VERSION;
    }

}
