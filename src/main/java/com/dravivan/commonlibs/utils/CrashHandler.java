/*
 * Replaces the process-wide default uncaught exception handler with a singleton. The singleton
 * writes the crash (the current user id plus the stack trace) through YLog to a
 * "crash-<time>.crashlog" file. In debug configuration it then tears the process down; otherwise
 * it hands the exception to the handler that was installed before. getInstance().init(ctx) must
 * run first, because it stores the application context and the previous handler that the later
 * steps use. When the device is online, sendPreviousReportsToServer finds .crashlog files in the
 * directory given by YFileHelper.getExternalFilesDir, then reads, logs and deletes each one.
 */
package com.dravivan.commonlibs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @brief 全局未捕获异常
 * @details 捕获异常信息保存到文件，调试模式下随后退出应用
 */


@SuppressWarnings({"NullableProblems","unused","FieldCanBeLocal"})
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    public static final boolean DEBUG = true ;
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;
    // The previous default handler, saved in init and called after the crash log is written.
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;
    private static final String CRASH_REPORTER_EXTENSION = ".crashlog";
    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if(instance == null) {
            // The second null check inside the lock keeps two racing threads from each creating an
            // instance.
            synchronized (CrashHandler.class) {
                if(instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    public void init(Context ctx) {
        mContext = ctx.getApplicationContext();
        YLog.init(ctx);

        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping self on a repeated init keeps the saved handler from pointing back at this
        // object, which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is recorded first. The previous handler is called straight away only when
        // handleException reports the throwable as not handled.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Waits half a second after the log is written before ending or forwarding; an
                // interrupt is only logged.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                YLog.e(e);
            }
            // Outside debug builds the previous default handler ends the process.
            if(YueyunConfigs.IS_DEBUG) {
                // Finishes the activities tracked by Foreground, then kills this process, with
                // System.exit(0) as a further exit call.
                Foreground.exitAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    private boolean handleException(Throwable ex) {
        // A null throwable writes nothing but still counts as handled, so uncaughtException takes
        // the sleep-and-exit path.
        if (ex == null) {
            return true;
        }

        StringBuilder buffer = new StringBuilder();
        // The record header is just the self id and a newline, echoed to logcat before the file is
        // written.
        String userId = String.valueOf(YueyunClient.getSelfId());
        buffer.append(userId).append("\n");
        Log.e("CrashHandle", buffer.toString());

        saveCrashInfoToFile(ex, buffer.toString());
        return true;
    }

    // Builds a text block of lines: the user's cell phone, the app versionName ("not set" when
    // null) and versionCode, then every declared Build field. Each entry is a name directly
    // followed by its value, with no separator. Missing package info is logged and skipped, and a
    // Build field whose read fails is logged while the loop continues.
    public String collectCrashDeviceInfo(Context ctx) {
        StringBuilder builder = new StringBuilder();
        builder.append(YueyunClient.getAuthService().getSelfInfo().getCellPhone()).append("\n");

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                builder.append(VERSION_NAME).append(pi.versionName == null ? "not set" : pi.versionName).append("\n");
                builder.append(VERSION_CODE).append(pi.versionCode).append("\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            YLog.e(e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                builder.append(field.getName()).append(field.get(null)).append("\n");
                YLog.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                YLog.e(e);
            }
        }

        return builder.toString();
    }

    private String saveCrashInfoToFile(Throwable ex, String deviceInfo) {
        try {
            // Names the file from the current time as "crash-" + formatted time + ".crashlog"; two
            // crashes within the same second produce the same name.
            String time = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss", Locale.getDefault()).format(DateUtil.currentTime());
            String fileName = "crash-" + time + CRASH_REPORTER_EXTENSION;
            String phase = "";
            String stackString = YLog.exceptionDetail(ex);
            Log.e("CrashHandler", stackString);
            // Writes the device info followed by the stack trace with an empty phase. Any
            // exception here is logged, and the method returns null instead of the name.
            YLog.writeLogToSDCard(fileName, phase, deviceInfo + stackString, "Crash");
            return fileName;
        } catch (Exception e) {
            YLog.e(e);
        }
        return null;
    }

    private void sendCrashReportsToServer(Context ctx) {
        // Returns without touching any file when DeviceHelper reports no connection, so reports
        // wait for a later call.
        if(!DeviceHelper.isNetConnect(mContext)) {
            return ;
        }
        File[] crFiles = getCrashReportFiles();
        if(crFiles != null && crFiles.length > 0) {
            for(File file : crFiles) {
                postReport(file);
                // Each file is deleted once postReport returns, even if reading it failed.
                file.delete();
            }
        }
    }

    private File[] getCrashReportFiles() {
        File file = YFileHelper.getExternalFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        // listFiles returns null when the directory cannot be listed, which the caller checks
        // before looping.
        return file.listFiles(filter);
    }

    public static boolean checkNet(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // True only when an active network exists, reports connected and has state
                    // CONNECTED; any exception yields false.
                    return info.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private void postReport(File file) {

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            YLog.e(e);
            return;
        }

        // Reads line by line and rejoins with "\n", so the logged text has uniform line endings.
        // Both streams are closed in finally, even after a read error.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer contentBuf = new StringBuffer();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                contentBuf.append(line);
                contentBuf.append("\n");
            }
        } catch (IOException e1) {
            YLog.e(e1);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The collected report is only written to the debug log before the caller deletes the
        // file.
        YLog.d("MobclickAgent postReport send " + contentBuf.toString());
    }

    public void sendPreviousReportsToServer() {
        sendCrashReportsToServer(mContext);
    }
}
