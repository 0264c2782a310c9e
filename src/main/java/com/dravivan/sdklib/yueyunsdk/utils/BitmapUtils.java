/*
 * Image helpers built on Android's BitmapFactory. Files are decoded with a power-of-two sample
 * size chosen from their width, optionally scaled to an exact width, turned by the picture's
 * rotation angle and written as JPEG. lessenUriImage is the first step for both
 * obtainBitmapFromFile and the thumbnail code, and save is the single writer behind the compress
 * and create methods.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放、旋转、压缩保存与缩略图生成；名字按YFileHelper解析(用户目录下的文件名或完整路径)。
 */
public class BitmapUtils {
    private static final int THUMB_SIZE = 200;
    private static final int COMPRESS_WIDTH = 1080;

    public static int[] getBitmapWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixels are allocated; outWidth and outHeight are -1 if the
        // file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 按宽度缩小读入，宽不超过width的两倍。
     */
    public static Bitmap lessenUriImage(String path, int width) {
        int[] wh = getBitmapWidthHeight(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (width > 0 && wh[0] / (sample * 2) >= width) sample *= 2;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 读入并缩放到宽为width；rotate为true时按EXIF角度旋转。
     */
    public static Bitmap obtainBitmapFromFile(String path, int width, boolean rotate) {
        Bitmap bitmap = lessenUriImage(path, width);
        if (bitmap == null) return null;
        if (width > 0 && bitmap.getWidth() > width) {
            // Keeps the aspect ratio using integer math: the 2000x1500 bitmap above becomes
            // 1080x810; max(height, 1) keeps a very wide image from getting height 0.
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
        }
        // Rotation comes after scaling, so it works on the smaller bitmap.
        return rotate ? rotaingImageView(YFileUtils.readPictureDegree(path), bitmap) : bitmap;
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // Returns the same object when there is nothing to turn; otherwise returns a new, filtered
        // bitmap.
        if (bitmap == null || degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static boolean save(Bitmap bitmap, String name, int quality) {
        if (bitmap == null || name == null) return false;
        File file = YFileUtils.newFileByRoute(YFileHelper.getPathByName(name));
        if (file == null) return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            YLog.e(e);
            return false;
        } finally {
            YFileUtils.close(out);
        }
    }

    /**
     * 以质量80压缩保存。
     */
    public static boolean compressImageByQuality(Bitmap bitmap, String name) {
        return save(bitmap, name, 80);
    }

    public static boolean compressImageByQuality1(Bitmap bitmap, String name) {
        return compressImageByQuality(bitmap, name);
    }

    /**
     * 原样(质量100)保存。
     */
    public static boolean createPicFromBitmap(Bitmap bitmap, String name) {
        return save(bitmap, name, 100);
    }

    /**
     * 原图压缩为 id_compress.jpg，返回其路径；失败时为null。
     */
    public static String compressOriginalPic(String path) {
        Bitmap bitmap = obtainBitmapFromFile(path, COMPRESS_WIDTH, true);
        String name = YFileHelper.makeCompressPicName(YFileHelper.getFileIdByName(path));
        // A null bitmap, as from an unreadable file, makes save return false, so the result is
        // null.
        return compressImageByQuality(bitmap, name) ? YFileHelper.getPathByName(name) : null;
    }

    /**
     * 由原图生成缩略图 id_thumb.jpg(长边不超过200)。
     */
    public static boolean generateThumbByPath(String path) {
        if (!YFileUtils.isFileValid(path)) return false;
        Bitmap bitmap = lessenUriImage(path, THUMB_SIZE);
        if (bitmap == null) return false;
        // Caps the longer side at 200 and never enlarges. Example: a 1000x4000 image is decoded at
        // sample 4 to 250x1000 (sampling looks only at width), then scaled by 0.2 to 50x200.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        // Turned after shrinking, then saved at quality 80 under the thumbnail name.
        bitmap = rotaingImageView(YFileUtils.readPictureDegree(path), bitmap);
        return save(bitmap, YFileHelper.makeThumbName(YFileHelper.getFileIdByName(path)), 80);
    }
}
