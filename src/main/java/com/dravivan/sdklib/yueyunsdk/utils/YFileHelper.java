/*
 * Maps file names and file ids onto paths under a per-user directory, works on the files there,
 * and hands raw path work to YFileUtils. Every name goes through getPathByName. An absolute path
 * whose first segment is an existing directory is kept as it is; any other name is appended to
 * getUserDir, which is created on demand under the external files directory and named after
 * SdkProtocol.getSelfId(). The make*Name methods build names from an id plus a fixed suffix and
 * extension. The is*Exist, get*Path and del* methods send those names back through the same
 * resolution. Other helpers copy files to public media folders, read and write whole files, and
 * pick an image scale type.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户文件目录(应用外部文件目录下以用户id命名的目录，调试版的用户数据库也在其中)中按文件名(name)或
 * 文件id操作文件。
 * 文件名：图片 id.jpg、缩略图 id_thumb.jpg、音频 id.amr(mp3为 id.mp3)、视频 id.mp4、文本 id.txt。
 * 以已存在的根目录开头的绝对路径按原样使用，其余名字都相对于用户目录。
 */
public class YFileHelper {
    private static final String PIC_EXT = ".jpg";
    private static final String THUMB_SUFFIX = "_thumb";
    private static final String COMPRESS_SUFFIX = "_compress";
    private static final String AUDIO_EXT = ".amr";
    private static final String MP3_EXT = ".mp3";
    private static final String VIDEO_EXT = ".mp4";
    private static final String TXT_EXT = ".txt";
    private static final String SEND_DIR = "send";

    /**
     * Taken fresh from YueyunClient on each call. getExternalFilesDir dereferences it without a
     * null check, so it needs the client's context to be set.
     */
    private static Context context() {
        return YueyunClient.getAppContext();
    }

    public static File getExternalFilesDir() {
        Context context = context();
        // getExternalFilesDir(null) returns null when shared storage is unavailable. The fallback
        // to internal storage keeps the result non-null whenever a context exists.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static void createDirsInCache(String dirName) {
        // The directory is placed directly under the files directory, not under the user
        // directory. An existing directory is left alone, and a failing mkdirs is not reported.
        File dir = new File(getExternalFilesDir(), dirName);
        if (!dir.exists()) dir.mkdirs();
    }

    public static String getUserDir() {
        // Every name resolution calls this, so each call rechecks and may create the directory.
        // The self id is read on every call, so a change of id sends later calls to a different
        // directory.
        File dir = new File(getExternalFilesDir(), String.valueOf(SdkProtocol.getSelfId()));
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static boolean isRoute(String name) {
        // Only a name whose first segment is an existing directory counts as a full route.
        // "/storage/x.jpg" tests "/storage". "/a.jpg" has no second slash, so end is -1 and the
        // name is relative. "//x" gives end 1, which is also relative.
        if (!name.startsWith("/")) return false;
        int end = name.indexOf('/', 1);
        return end > 1 && new File(name.substring(0, end)).isDirectory();
    }

    public static String getPathByName(String name) {
        // A null name gives null. A relative name gets one slash between the user dir and the
        // name. A slash-led name that is not a route, such as "/send/5/a.txt", is appended without
        // an extra slash and becomes <userDir>/send/5/a.txt.
        if (name == null) return null;
        if (isRoute(name)) return name;
        return getUserDir() + (name.startsWith("/") ? "" : "/") + name;
    }

    public static File getFileByName(String name) {
        String path = getPathByName(name);
        return path == null ? null : new File(path);
    }

    public static boolean isFileExist(String name) {
        File file = getFileByName(name);
        return file != null && file.exists();
    }

    /**
     * 新建文件(含上级目录)；已存在时返回原文件。
     */
    public static File newFileByName(String name) {
        // Resolves the name, then creates any missing parents and the file. It returns null only
        // when creation throws IOException, which is logged.
        return YFileUtils.newFileByRoute(getPathByName(name));
    }

    /**
     * isFile为true时建好上级目录，返回文件；为false时建好并返回目录。
     */
    public static File getFile(String name, boolean isFile) {
        // The name must resolve to a non-null path. With isFile set, only the parent directories
        // are created and the file itself is left for the caller to write.
        File file = getFileByName(name);
        if (isFile) {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
        } else if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean delFile(String name) {
        File file = getFileByName(name);
        // Returns false when the name is null, nothing exists, or the delete fails. File.delete
        // removes a directory only when it is empty.
        return file != null && file.exists() && file.delete();
    }

    public static boolean renameFileByName(String from, String to) {
        // Each name is resolved on its own, so a user-dir name can be moved to a full route and
        // back. An existing target is replaced.
        return YFileUtils.renameFileByRoute(getPathByName(from), getPathByName(to));
    }

    public static boolean copyFileByName(String from, String to) {
        return YFileUtils.copyFileByPath(getPathByName(from), getPathByName(to));
    }

    public static String getFileNameByPath(String path) {
        return YFileUtils.getFileNameByRoute(path);
    }

    /**
     * 文件名去掉目录和扩展名即为文件id。
     */
    public static String getFileIdByName(String name) {
        if (name == null) return null;
        // Example: "send/5/a.b.jpg" becomes "a.b.jpg" and then "a.b", because only the last dot is
        // cut. A name with no dot is returned whole. A name ending in a slash gives an empty id.
        String fileName = name.substring(name.lastIndexOf('/') + 1);
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static String getHeadFileId(int userId) {
        // The head image is named after the user id, so 42 becomes "42" and makePicName turns it
        // into "42.jpg".
        return String.valueOf(userId);
    }

    public static String makePicName(String fileId) {
        return fileId + PIC_EXT;
    }

    public static String makeThumbName(String fileId) {
        // "abc" becomes "abc_thumb.jpg". Passing that name to getFileIdByName gives "abc_thumb",
        // not "abc".
        return fileId + THUMB_SUFFIX + PIC_EXT;
    }

    public static String makeCompressPicName(String fileId) {
        return fileId + COMPRESS_SUFFIX + PIC_EXT;
    }

    public static String makeAudioName(String fileId) {
        return fileId + AUDIO_EXT;
    }

    public static String makeMp3AudioName(String fileId) {
        return fileId + MP3_EXT;
    }

    public static String makeVideoName(String fileId) {
        return fileId + VIDEO_EXT;
    }

    public static String makeTxtName(String fileId) {
        return fileId + TXT_EXT;
    }

    /**
     * 按文件类型命名：1图片、2音频、3视频、8缩略图，其余为文本。
     */
    public static String makeFileName(String fileId, int fileType) {
        // Type 2 always maps to .amr; mp3 names come only from makeMp3AudioName. An unlisted type
        // falls back to a .txt name instead of failing.
        switch (fileType) {
            case 1:
                return makePicName(fileId);
            case 2:
                return makeAudioName(fileId);
            case 3:
                return makeVideoName(fileId);
            case 8:
                return makeThumbName(fileId);
            default:
                return makeTxtName(fileId);
        }
    }

    private static String initId() {
        // Each call asks DateUtil.uniqueTime for a new value after the "init_" prefix. Two init
        // names are distinct only as far as that method guarantees.
        return "init_" + DateUtil.uniqueTime();
    }

    public static String makeInitPicName() {
        return makePicName(initId());
    }

    public static String makeInitAudioName() {
        return makeAudioName(initId());
    }

    public static String makeInitVideoName() {
        return makeVideoName(initId());
    }

    /**
     * 聊天中收发的文件保存为 send/时间戳/原文件名。
     */
    public static String makeSendFileName(long timestamp, String sendFileName) {
        // The result is relative and resolves under the user dir. Timestamp 5 and "a.pdf" give
        // "send/5/a.pdf". Slashes inside sendFileName add further subdirectories.
        return SEND_DIR + "/" + timestamp + "/" + sendFileName;
    }

    public static boolean isPictureExist(String fileId) {
        return isFileExist(makePicName(fileId));
    }

    public static boolean isThumbExist(String fileId) {
        return isFileExist(makeThumbName(fileId));
    }

    public static boolean isAudioExist(String fileId) {
        return isFileExist(makeAudioName(fileId));
    }

    public static boolean isVideoExist(String fileId) {
        return isFileExist(makeVideoName(fileId));
    }

    public static boolean isTxtExist(String fileId) {
        return isFileExist(makeTxtName(fileId));
    }

    public static String getPicPath(String fileId) {
        return getPathByName(makePicName(fileId));
    }

    public static String getThumbPath(String fileId) {
        return getPathByName(makeThumbName(fileId));
    }

    public static File getThumbById(String fileId) {
        return getFileByName(makeThumbName(fileId));
    }

    /**
     * 已存在的原文件(图片、视频、音频、mp3、文本，依次查找)，没有时为null。
     */
    public static File getExistFileById(String fileId) {
        if (TextUtils.isEmpty(fileId)) return null;
        // The order matters. When several files share the id, the first match in this array is
        // returned, so a picture hides a video with the same id. Thumbnails and compressed
        // pictures are never searched.
        String[] names = {makePicName(fileId), makeVideoName(fileId), makeAudioName(fileId), makeMp3AudioName(fileId),
                makeTxtName(fileId)};
        for (String name : names) {
            File file = getFileByName(name);
            // getFileByName cannot return null here, because the names built from a non-empty id
            // are never null.
            if (file.exists()) return file;
        }
        return null;
    }

    public static String getExistPathById(String fileId) {
        File file = getExistFileById(fileId);
        return file == null ? null : file.getAbsolutePath();
    }

    public static long getFileSize(String fileId) {
        File file = getExistFileById(fileId);
        // A missing file and an empty file both report 0.
        return file == null ? 0 : file.length();
    }

    public static long getThumbFileSize(String fileId) {
        return YFileUtils.getFileSize(getThumbById(fileId));
    }

    public static void delFileById(String fileId) {
        File file;
        // Loops because each lookup returns only the first existing file, and deleting it exposes
        // the next type. It stops when none remain, or at the first failed delete, so an
        // undeletable file cannot keep the loop running. The thumbnail is left in place.
        while ((file = getExistFileById(fileId)) != null) {
            if (!file.delete()) break;
        }
    }

    public static void delThumbFileById(String fileId) {
        delFile(makeThumbName(fileId));
    }

    /**
     * 缩略图的宽高，没有缩略图时为null。
     */
    public static int[] getThumbDimensionById(String fileId) {
        File thumb = getThumbById(fileId);
        // Returns null when there is no thumbnail; otherwise it passes on whatever BitmapUtils
        // reports for the file.
        if (!thumb.exists()) return null;
        return BitmapUtils.getBitmapWidthHeight(thumb.getAbsolutePath());
    }

    /**
     * 图片的宽高比，写作 宽:高。
     */
    public static String getPhotoRadio(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so no pixel memory is allocated. For a
        // missing or unreadable file, outWidth and outHeight are set to -1 and the result is
        // "-1:-1".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getPathByName(name), options);
        return options.outWidth + ":" + options.outHeight;
    }

    /**
     * 宽或高超过另一边两倍的图片裁剪显示，其余完整显示。
     */
    public static ImageView.ScaleType getPrepareType(int[] wh) {
        // Missing, short or non-positive sizes fall back to a full display.
        if (wh == null || wh.length < 2 || wh[0] <= 0 || wh[1] <= 0) return ImageView.ScaleType.FIT_CENTER;
        // {300,100}: 300 > 200, so the image is cropped. {200,100}: 200 > 200 is false, so the
        // image is fitted. A ratio of exactly two to one is still shown whole.
        if (wh[0] > wh[1] * 2 || wh[1] > wh[0] * 2) return ImageView.ScaleType.CENTER_CROP;
        return ImageView.ScaleType.FIT_CENTER;
    }

    /**
     * 用户目录下的路径：appendBase(name) 与 getPathByName(name) 是同一个文件(裁剪后按名字读回)。
     */
    public static String appendBase(String subPath) {
        // Always prefixes the user dir, even when subPath starts with a slash. It does not use the
        // route check in getPathByName.
        return getUserDir() + "/" + subPath;
    }

    /**
     * 企业或机构共享目录(orgId/folderId)下的文件；两个id都有才建，否则为null。
     */
    public static File createShareFile(String orgId, String folderId, String name) {
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(folderId)) return null;
        // The path is <userDir>/orgId/folderId/name. Missing parent directories are created with
        // the file.
        return YFileUtils.newFileByRoute(appendBase(orgId + "/" + folderId + "/" + name));
    }

    /**
     * 在ids中找出共享目录里有文件的id，并把这些目录下的文件加入fileList。
     */
    public static List<String> getShareDirectory(List<String> ids, List<File> fileList) {
        List<String> result = new ArrayList<>();
        for (String id : ids) {
            // listFiles returns null for a missing path or a plain file, so such ids are skipped,
            // and empty directories are skipped too. Only direct children are added, and
            // subdirectories are added as entries. fileList is appended to, so its earlier
            // contents stay.
            File[] files = new File(appendBase(id)).listFiles();
            if (files != null && files.length > 0) {
                result.add(id);
                for (File file : files) fileList.add(file);
            }
        }
        return result;
    }

    public static void createWriteFileContent(String name, String content) {
        // String.getBytes() uses the platform default charset, which on Android is UTF-8, the same
        // charset readToString decodes with.
        createWriteFileContent(name, content.getBytes());
    }

    public static void createWriteFileContent(String name, byte[] content) {
        File file = newFileByName(name);
        if (file == null) return;
        FileOutputStream out = null;
        try {
            // The stream opens without append, so the content replaces any earlier content. An
            // IOException is logged and not passed on, so the caller gets no failure signal.
            out = new FileOutputStream(file);
            out.write(content);
        } catch (IOException e) {
            YLog.e(e);
        } finally {
            YFileUtils.close(out);
        }
    }

    public static String readToString(String path) {
        // Takes a full path, not a name; it is not resolved against the user dir. A missing file
        // gives null.
        File file = new File(path);
        if (!file.exists()) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length up front. The loop keeps reading because
            // one read may return fewer bytes than asked. It stops early at end of stream if the
            // file shrank, and only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            YLog.e(e);
            return null;
        } finally {
            YFileUtils.close(in);
        }
    }

    public static String createDCIMFilePath(String fileId, String ext) {
        // Targets DCIM/Camera in shared storage and creates it if missing. ext is appended
        // directly, so it must carry its own dot.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileId + ext).getAbsolutePath();
    }

    /**
     * 复制到相册(DCIM)并通知媒体库，返回是否成功。
     */
    public static boolean saveToDCIM(String path, String fileId, String ext) {
        String dest = createDCIMFilePath(fileId, ext);
        // An existing file with the same name is overwritten. The media scanner is asked to index
        // the copy only when the copy succeeded.
        boolean copied = YFileUtils.copyFileByPath(path, dest);
        if (copied) YFileUtils.scanSingleFile(dest);
        return copied;
    }

    /**
     * 复制到图片目录并通知媒体库，返回是否成功。
     */
    public static boolean savePicture(String path, String fileId) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) dir.mkdirs();
        // The copy is always named id.jpg, whatever the source format is.
        String dest = new File(dir, makePicName(fileId)).getAbsolutePath();
        boolean copied = YFileUtils.copyFileByPath(path, dest);
        if (copied) YFileUtils.scanSingleFile(dest);
        return copied;
    }
}
