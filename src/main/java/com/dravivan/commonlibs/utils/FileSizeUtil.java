/*
 * Totals the bytes of a file, or of a directory tree by recursing through listFiles, and converts
 * the total to B, KB, MB or GB as a double. toStringSize separately picks the largest unit that
 * fits and formats it with two decimals.
 */
package com.dravivan.commonlibs.utils;

import java.io.File;
import java.util.Locale;

/**
 * @brief 文件与目录的大小
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * @param sizeType 单位: SIZETYPE_B, _KB, _MB, _GB
     * @return 文件或目录(含子目录)的大小, 不存在时为0
     */
    public static double getFileOrDirSize(String path, int sizeType) {
        // A null path counts as 0 instead of throwing.
        long size = path == null ? 0 : sizeOf(new File(path));
        // An unknown sizeType falls to default and returns raw bytes; 3145728 bytes with
        // SIZETYPE_MB gives 3.0.
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it can't read, and such a directory adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** 字节数显示为 B, KB, MB 或 GB, 保留两位小数 */
    public static String toStringSize(long size) {
        // Thresholds are powers of 1024, so 1536 gives "1.50KB" while 1048575 still prints as
        // "1024.00KB". Locale.US keeps the decimal point a dot.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1073741824) {
            return String.format(Locale.US, "%.2fMB", size / 1048576.0);
        }
        return String.format(Locale.US, "%.2fGB", size / 1073741824.0);
    }
}
