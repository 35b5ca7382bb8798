/*
 * Stand-in for the iFlytek MSC SDK's ResourceUtil: builds the resource path string of a local
 * synthesis resource ("fo|" + assets path, "fd|" + file path), which the stand-in synthesizer
 * only keeps as a parameter.
 */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public static final String TTS_RES_PATH = "tts_res_path";

    public enum RESOURCE_TYPE {
        assets, res, path
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        switch (type) {
            case path:
                return "fd|" + path;
            case res:
                return "fr|" + path;
            case assets:
            default:
                return "fo|" + path;
        }
    }
}
