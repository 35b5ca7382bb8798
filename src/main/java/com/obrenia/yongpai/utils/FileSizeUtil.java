package com.obrenia.yongpai.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of a file or of a whole folder in the unit asked for.
 */
public class FileSizeUtil {

    /** Unit of the result: bytes. */
    private static final int SIZETYPE_B = 1;
    /** Unit of the result: KB. */
    private static final int SIZETYPE_KB = 2;
    /** Unit of the result: MB. */
    private static final int SIZETYPE_MB = 3;
    /** Unit of the result: GB. */
    private static final int SIZETYPE_GB = 4;

    /**
     * Size of the file, or the sum over a folder, in sizeType units (1 B, 2 KB, 3 MB, 4 GB)
     * rounded to two decimals; 0 when nothing is at filePath.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        long blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
        return formatFileSize(blockSize, sizeType);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                size += f.isDirectory() ? getFileSizes(f) : f.length();
            }
        }
        return size;
    }

    private static double formatFileSize(long fileS, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_B:
                value = fileS;
                break;
            case SIZETYPE_KB:
                value = fileS / 1024d;
                break;
            case SIZETYPE_MB:
                value = fileS / 1048576d;
                break;
            case SIZETYPE_GB:
                value = fileS / 1073741824d;
                break;
            default:
                value = fileS;
                break;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
