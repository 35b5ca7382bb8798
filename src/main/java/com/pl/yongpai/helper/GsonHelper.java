package com.pl.yongpai.helper;

import com.google.gson.Gson;

/**
 * One shared Gson instance; Gson is thread-safe, so callers may share it freely.
 */
public class GsonHelper {

    private static Gson gson;

    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
