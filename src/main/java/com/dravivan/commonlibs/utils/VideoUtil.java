/*
 * Makes a JPEG thumbnail of a video, trying ThumbnailUtils first and MediaMetadataRetriever
 * second. The bitmap is written at quality 80 to a file named through YFileHelper, and the method
 * returns its absolute path, or null on any failure.
 */
package com.dravivan.commonlibs.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @brief 视频缩略图
 */
public class VideoUtil {

    /**
     * 取视频的首帧存为缩略图
     *
     * @param videoPath 视频文件
     * @param thumbName 缩略图文件名, 存在应用目录下(YFileHelper)
     * @return 缩略图路径, 取不到帧时为null
     */
    public static String createThumbs(String videoPath, String thumbName) {
        // A null or missing path returns null before any decoding starts.
        if (videoPath == null || !new File(videoPath).exists()) {
            return null;
        }
        // Returns null when the platform can't decode the video, which leads to the fallback
        // below.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            // Fallback path: getFrameAtTime with no argument lets the retriever pick the frame.
            // setDataSource throws IllegalArgumentException for a path it can't read, which the
            // RuntimeException catch takes.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                bitmap = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                YLog.e(e);
            } finally {
                try {
                    // release runs even when setDataSource failed; the multi-catch also covers the
                    // IOException that release declares on newer API levels.
                    retriever.release();
                } catch (IOException | RuntimeException e) {
                    YLog.e(e);
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        // FileOutputStream overwrites any existing file of the same name.
        File thumb = YFileHelper.newFileByName(thumbName);
        // try-with-resources closes the stream even when writing fails, and an IOException returns
        // null instead of the path.
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            YLog.e(e);
            return null;
        }
        return thumb.getAbsolutePath();
    }
}
