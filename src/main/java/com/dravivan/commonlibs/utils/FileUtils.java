/*
 * Wraps YFileHelper to write and read named files in the app directory. It also maps a file to a
 * MIME type and hands it to another app through an ACTION_VIEW intent, showing a toast on failure.
 * captureUri picks a FileProvider content URI or a plain file URI by API level.
 */
package com.dravivan.commonlibs.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;
import java.util.Locale;

/**
 * @brief 应用目录下的文本文件读写, 用其他应用打开文件
 */
public class FileUtils {

    /** 按文件名写到应用目录下(YFileHelper), 已有则覆盖 */
    public static void createWriteFileContent(String name, byte[] content) {
        YFileHelper.createWriteFileContent(name, content);
    }

    /** 按文件名读应用目录下的文本, 不存在时为null */
    public static String readTxtFileContent(String name) {
        return readTxtFileContent(name, true);
    }

    /**
     * @param keepLineBreaks false时各行以空格相连
     */
    public static String readTxtFileContent(String name, boolean keepLineBreaks) {
        // The name is resolved to a path first; a null from readToString is returned unchanged
        // whatever keepLineBreaks is.
        String content = YFileHelper.readToString(YFileHelper.getPathByName(name));
        if (content == null || keepLineBreaks) {
            return content;
        }
        // The pattern matches both LF and CRLF, so "a\r\nb\nc" becomes "a b c".
        return content.replaceAll("\\r?\\n", " ");
    }

    /** 按扩展名取MIME类型, 未知为 * / * */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    /** 相机写入该文件的地址: Android 7起经应用的FileProvider */
    public static Uri captureUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority string has to match the provider the app declares as packageName +
            // ".fileprovider".
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** 交给能打开该类型的应用, 没有时提示 */
    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            ToastUtils.showMessage(R.string.file_not_exist);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context, such as the application, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
        try {
            // Throws ActivityNotFoundException when no installed app accepts this data and type;
            // that case becomes a toast.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showMessage(R.string.no_app_open_file);
        }
    }
}
