/*
 * Low-level file operations on full paths, with no knowledge of user directories. YFileHelper
 * resolves names to paths and then calls newFileByRoute, renameFileByRoute, copyFileByPath,
 * getFileSize and close here. Failures come back as false, null or 0 instead of exceptions, and
 * IOExceptions are logged through YLog. The class also reads EXIF rotation, maps file types to
 * local names, and asks the media scanner to index a file.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按完整路径(route)操作文件。
 */
public class YFileUtils {

    /**
     * 用户文件所在的目录(外部文件目录，没有时为内部目录)可以写入。
     */
    public static boolean isStorageAvailable() {
        if (YueyunClient.getAppContext() == null) return false;
        File dir = YFileHelper.getExternalFilesDir();
        // An existing directory passes without mkdirs. mkdirs covers the first use, and
        // writability is checked last.
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static boolean isValidPath(String path) {
        // Only checks that the path is absolute; the file need not exist.
        return !TextUtils.isEmpty(path) && new File(path).isAbsolute();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /**
     * 文件存在且有内容。
     */
    public static boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static long getFileSize(File file) {
        return file == null || !file.exists() ? 0 : file.length();
    }

    public static File getFileByRoute(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * 新建文件(含上级目录)；已存在时返回原文件。
     */
    public static File newFileByRoute(String path) {
        // An existing file is returned untouched, not truncated. A false result from createNewFile
        // is ignored; only an IOException, which is logged, gives null.
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            YLog.e(e);
            return null;
        }
        return file;
    }

    public static String getFileNameByRoute(String path) {
        if (path == null) return null;
        // lastIndexOf gives -1 when there is no slash, so the whole path is returned. A trailing
        // slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean renameFileByRoute(String from, String to) {
        File src = new File(from);
        if (!src.exists()) return false;
        File dest = new File(to);
        // The existing target is deleted first, so the rename replaces it. renameTo returns false
        // when moving between mount points.
        if (dest.exists()) dest.delete();
        return src.renameTo(dest);
    }

    public static boolean copyFileByPath(String from, String to) {
        if (!isFileExist(from) || TextUtils.isEmpty(to)) return false;
        File dest = new File(to);
        // Creates the target's parent directories. FileOutputStream then truncates any existing
        // target.
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            YLog.e(e);
            return false;
        } finally {
            // Each stream is closed through close, so a failure closing the input cannot skip
            // closing the output.
            close(in);
            close(out);
        }
    }

    /**
     * Package-private, also used by YFileHelper. It accepts null and swallows close errors, so it
     * can sit in finally blocks without hiding the first exception.
     */
    static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void delFileOrFolder(String path) {
        if (!TextUtils.isEmpty(path)) delFileOrFolder(new File(path));
    }

    public static void delFileOrFolder(File file) {
        if (file == null || !file.exists()) return;
        // Depth-first: children are removed before their parent, because File.delete removes only
        // empty directories. Failed deletes are ignored.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) delFileOrFolder(child);
            }
        }
        file.delete();
    }

    /**
     * 照片的旋转角度(EXIF)。
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal. Flipped and transposed orientations also map to 0,
            // and any exception, such as an unreadable file, gives 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按文件类型得到本地文件名：1图片、2音频、3视频、7文本按id命名；其他类型withExt为true时为
     * id加上nameOrExt的扩展名，否则为nameOrExt。
     */
    public static String getFileNameByFileType(int fileType, String fileId, boolean withExt, String nameOrExt) {
        switch (fileType) {
            case 1:
                return YFileHelper.makePicName(fileId);
            case 2:
                return YFileHelper.makeAudioName(fileId);
            case 3:
                return YFileHelper.makeVideoName(fileId);
            case 7:
                return YFileHelper.makeTxtName(fileId);
            default:
                // Example for an unlisted type such as 4 with id "abc": withExt true and "doc.pdf"
                // give "abc.pdf"; "doc" with no dot gives "abc"; withExt false gives "doc.pdf"
                // unchanged. Unlike YFileHelper.makeFileName, type 8 is not a thumbnail here.
                if (!withExt) return nameOrExt;
                if (nameOrExt == null) return fileId;
                int dot = nameOrExt.lastIndexOf('.');
                return dot < 0 ? fileId : fileId + nameOrExt.substring(dot);
        }
    }

    public static void scanSingleFile(String path) {
        if (YueyunClient.getAppContext() == null || TextUtils.isEmpty(path)) return;
        // Sends the media-scanner broadcast with a file Uri. It does nothing until the client has
        // a context.
        YueyunClient.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(path))));
    }
}
