/*
 * Stand-in for GSYVideoPlayer's StorageUtils: the folder of the player's video cache
 * (<cache dir>/video-cache, made when missing).
 */
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    private static final String INDIVIDUAL_DIR_NAME = "video-cache";

    public static File getIndividualCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), INDIVIDUAL_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
