/*
 * Reads device and network facts through Android system services and java.net. Network state comes
 * from ConnectivityManager's active network, and device ids come from settings and telephony.
 * Addresses come from the network interface list, and the first IPv4 address found is used to look
 * up its card's MAC. Failures become empty strings or NET_NONE rather than exceptions.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与网络信息。
 */
public class DeviceHelper {
    /** 网络类型：无网络、WiFi、移动网络 */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    private static NetworkInfo activeNetwork(Context context) {
        // A null context or a missing service is treated as no network.
        if (context == null) return null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(YueyunClient.getAppContext());
        if (info == null || !info.isConnected()) return NET_NONE;
        // Any connected type other than WiFi, such as ethernet, is reported as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /**
     * 设备号：ANDROID_ID。
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceNumber(Context context) {
        // The context must not be null; a missing id becomes an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSimCardNumber(Context context) {
        // Also catches the exception thrown when phone-state permission is missing, returning an
        // empty string then, just as when the SIM reports no number.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 厂商、型号和系统版本。
     */
    public static String getMobileInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getLocalIp() {
        return getLocalIPv4Address(YueyunClient.getAppContext());
    }

    /**
     * 本机第一个非回环的IPv4地址，没有时为空串。
     */
    public static String getLocalIPv4Address(Context context) {
        try {
            // Takes the first match in interface order, so when WiFi and mobile are both up, the
            // result depends on that order; a null interface list throws into the catch and gives
            // an empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        return getLocalMacAddressFromIp(context, getLocalIPv4Address(context));
    }

    /**
     * 持有该IP的网卡的MAC地址，写作 aa:bb:cc:dd:ee:ff；找不到时为空串。
     */
    public static String getLocalMacAddressFromIp(Context context, String ip) {
        try {
            // Finds the card that holds this address; if no card owns it, nif is null and the
            // result is empty.
            NetworkInterface nif = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // Formatter prints a Byte as unsigned, so -1 becomes ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
