/*
 * Small string helpers for emptiness, whitespace removal, phone and URL checks, fid extraction,
 * clipboard copy and MD5 hex.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.Patterns;
import android.widget.TextView;

import java.security.MessageDigest;

/**
 * 字符串工具。
 */
public class StringCommonUtil {

    /**
     * null、空串或只有空白时为true。
     */
    public static boolean isTextEmpte(String text) {
        // trim strips only characters up to U+0020, so a text made of full-width spaces (U+3000)
        // is not empty.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 输入框中没有文字或只有空白时为true。
     */
    public static boolean isTextEmpte(TextView view) {
        return view == null || isTextEmpte(view.getText().toString());
    }

    /**
     * 去掉空格、制表符和换行。
     */
    public static String replaceBlank(String text) {
        // Removes every run of whitespace, e.g. "a b\n c" becomes "abc".
        return text == null ? null : text.replaceAll("\\s*|\t|\r|\n", "");
    }

    /**
     * 是否为11位手机号(1开头，第二位3到9)。
     */
    public static boolean isMobileNO1(String text) {
        // The whole string must match: 13812345678 passes, while 12812345678 and +8613812345678 do
        // not.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * 文件下载地址中的文件id(参数fid)；不是这种地址时原样返回。
     */
    public static String getFidFormUrlNew(String url) {
        if (url == null) return null;
        try {
            String fid = Uri.parse(url).getQueryParameter("fid");
            return fid == null ? url : fid;
        } catch (Exception e) {
            return url;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 密码的MD5(32位小写十六进制)；null为空串。
     */
    public static String getMd5Password(String password) {
        if (password == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // The 16 digest bytes give two lowercase hex digits each, 32 characters in all, and
            // each byte is formatted as unsigned.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            YLog.e(e);
            return "";
        }
    }
}
