/*
 * Logs through android.util.Log under fixed tags and appends selected lines to files. init must
 * run with a Context before file logging works. It sets logDir; until then writeLine drops lines
 * silently and getLogPath returns the bare file name. Protocol lines go to a per-day file in
 * logDir, while writeLogToSDCard writes into the external files directory through YFileHelper. All
 * file writes pass through one synchronized append method, so whole writes from different threads
 * never interleave.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK日志：输出到logcat，协议日志和崩溃日志另写入日志目录。
 */
public class YLog {
    private static final String TAG = "Yueyun";
    private static final String PROTOCOL_TAG = "YueyunProtocol";
    /**
     * Null until init is given a context. External storage is preferred, with internal storage as
     * the fallback.
     */
    private static File logDir;

    public static void init(Context context) {
        if (context == null) return;
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        logDir = new File(base, "log");
        if (!logDir.exists()) logDir.mkdirs();
    }

    public static String getLogPath(String fileName) {
        return logDir == null ? fileName : new File(logDir, fileName).getAbsolutePath();
    }

    /**
     * 只记下调用者的方法名。
     */
    public static void d() {
        // Index 0 of the stack is this method, so index 1 is the caller. An empty message is
        // logged if the stack is too short.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Log.d(TAG, stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : "");
    }

    /**
     * show为true时才输出。
     */
    public static void d(boolean show, String msg) {
        if (show) d(msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * toFile为true时同时写入协议日志文件。
     */
    public static void d(String msg, boolean toFile) {
        d(msg);
        // Appends to the same daily protocol file that protocolLog uses.
        if (toFile) writeLine("protocol", msg);
    }

    /**
     * 带调用者方法名的日志。
     */
    public static void dCaller(String msg) {
        // Index 1 is the method that called dCaller, and its class and method name prefix the
        // message.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String caller = stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : "";
        Log.d(TAG, caller + " " + msg);
    }

    /**
     * 带线程名的日志，用于异步通知。
     */
    public static void dAsync(String msg) {
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, exceptionDetail(e));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, exceptionDetail(e));
    }

    public static void protocolLog(String msg) {
        Log.d(PROTOCOL_TAG, String.valueOf(msg));
        writeLine("protocol", msg);
    }

    public static String exceptionDetail(Throwable e) {
        // A null throwable gives the text "null" instead of failing.
        if (e == null) return "null";
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 写入应用外部文件目录下的fileName文件(崩溃报告从那里读回)；type只记入logcat。
     */
    public static void writeLogToSDCard(String fileName, String phase, String content, String type) {
        // Logs the file name under tag type, then appends phase followed by content as one line.
        // This path does not depend on init or logDir.
        Log.e(type, fileName);
        write(new File(YFileHelper.getExternalFilesDir(), fileName), phase + content + "\n");
    }

    private static void writeLine(String type, String msg) {
        if (logDir == null) return;
        // Formatters are built per call, outside the lock. The day is part of the file name, so
        // lines after midnight go to a new file.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        write(new File(logDir, type + "-" + day + ".log"), time + " " + msg + "\n");
    }

    private static synchronized void write(File file, String text) {
        FileOutputStream out = null;
        try {
            // Opens in append mode. Every exception is swallowed, so logging never throws back to
            // the caller.
            out = new FileOutputStream(file, true);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
