/*
 * Measures the disk space a file or directory tree takes by recursively adding file lengths. It
 * also turns a byte count into a short label with two decimals, in the largest unit whose value is
 * at least 1.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算与显示
 */
public class DataCleanManager {

    /**
     * 文件夹 (或文件) 的总字节数; 不存在或为 null 时为 0
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        File[] fileList = file.listFiles();
        // listFiles gives null for an unreadable directory or an I/O error, and such a directory
        // then counts as 0.
        if (fileList == null) {
            return 0;
        }
        for (File child : fileList) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 字节数转为显示文字, 如 1536 为 "1.50KB", 3145728 为 "3.00MB"
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 the raw double is printed, so 512 gives "512.0B".
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounds half up to two places. For example, 1000000 bytes is 976.5625 KB and gives
            // "976.56KB".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Any size of 1024 GB or more ends up here, labelled in TB.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
