/*
 * Central place for product flags. Each isXxx check returns a fixed answer in this build:
 * isYueyun, isGreenUI and the deprecated isProductNameIndosino are true, and the rest are false.
 * isIndosino compares two constant strings, so it is also false. getProductId is the only method
 * whose result depends on state, because it parses YueyunConfigs.PRODUCT_ID.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.content.Context;

/**
 * 客户定制产品ID设置( 本类统一管理产品名称和ID,外部想要判断时不允许直接使用产品id和name, 需要统一使用YueyunConfigs.isXX()方法
 */

public final class  ProductConfig {
    /**
     * Package-visible static Context set by init; it keeps the passed reference for the life of
     * the process.
     */
    static Context context;
    public static void init(Context ctx){
        context = ctx;
    }
    private static final String PRODUCT_ID_MPG = "41";
    private static final String PRODUCT_ID_YXZX = "34";
    private static final String PRODUCT_ID_ZIJIN = "32";
    private static final String PRODUCT_ID_XIANDA = "24";
    private static final String PRODUCT_ID_QS = "49";
    private static final String PRODUCT_NAME_STD96186 = "96186";
    private static final String PRODUCT_NAME_YL = "yl";
    private static final String PRODUCT_NAME_PERSON = "person";
    private static final String PRODUCT_NAME_SAPROTAN = "Saprotan";
    private static final String PRODUCT_NAME_YJHD = "yjhd";
    private static final String PRODUCT_NAME_INDOSINO = "Indosino";
    private static final String PRODUCT_NAME_KCB = "kcb";
    private static final String PRODUCT_NAME_KCB_FUTURE = "kcb_future";
    private static final String PRODUCT_NAME_KCB_EXT = "kcb_ext";
    private static final String PRODUCT_NAME_READ_DEL = "read_del";
    private static final String PRODUCT_NAME_YUEYUN = "yueyun";
    private static final String PRODUCT_TYPE_GREEN = "green_ui";
    private static final String OUT_NET_TEST = "203.0.113.10";

    /**
     * Parses the text stored by YueyunConfigs.setProductId, so "41" gives 41; if PRODUCT_ID is
     * still null or not numeric, Integer.parseInt throws NumberFormatException.
     */
    public static int getProductId(){
        return Integer.parseInt(YueyunConfigs.PRODUCT_ID);
    }

    public static boolean isMpg()
    {
        return false;
    }

    public static boolean isGreenUI(){
        return true;
    }

    public static boolean isYxzx(){
        return false;
    }
    public static boolean isZijin(){
        return false;
    }
    public static boolean isXianda(){
        return false;
    }
    public static boolean isStd96186(){
        return false;
    }

    public static boolean isProductNameSaprotan(){
        return false;
    }

    public static boolean isProductNameYjhd(){
        return false;
    }

    public static boolean isKCB(){
        return false;
    }

    public static boolean isQiaoShang(){
        return false;
    }

    public static boolean isYl(){
        return false;
    }
    public static boolean isYueyun(){
        return true;
    }

    public static boolean isIndosino(){
        // Both operands are constants, so the result is false.
        return PRODUCT_NAME_INDOSINO.equals("YueyunDemoNew");
    }

    @Deprecated
    public static boolean isProductNameIndosino(){
        // Fixed to true, unlike isIndosino above.
        return true;
    }
    /**
     * The ip argument is not read; the result is false.
     */
    public static boolean isOutNetTest(String ip){
        return false;
    }
    @Deprecated
    public static boolean isOutNetTest(){
        return false;
    }
}
