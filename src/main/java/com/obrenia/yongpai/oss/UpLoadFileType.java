package com.obrenia.yongpai.oss;

/**
 * File kinds that can be uploaded, by extension, and the number of uploads run at once.
 */
public class UpLoadFileType {

    /**
     * Most uploads a grid starts at the same time.
     */
    public static final int MAXTHREAD = 3;

    public static final String[] TYPE_IMG = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp",
            ".JPG", ".JPEG", ".PNG", ".GIF", ".BMP", ".WEBP"};

    public static final String[] TYPE_VIDEO = {".mp4", ".3gp", ".mov", ".avi", ".mkv", ".wmv", ".flv",
            ".MP4", ".3GP", ".MOV", ".AVI", ".MKV", ".WMV", ".FLV"};
}
