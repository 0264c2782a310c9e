/*
 * Classifies a path as audio, video or image by matching its lowercased final extension against
 * three fixed lists. A null path or one without a dot yields an empty extension, which matches
 * none of them.
 */
package com.dravivan.commonlibs.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * @brief 按扩展名判断媒体文件类型
 */
public class MediaFileUtil {

    private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "wav", "aac", "m4a", "ogg", "spx", "flac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // Only the text after the last dot counts, so "a.MP4" gives "mp4", and "dir.v/file" gives
        // "v/file", which matches nothing.
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isAudioFileType(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isImageFileType(String path) {
        return IMAGE.contains(extension(path));
    }
}
