/*
 * One shared Gson parses text into a class or a generic Type and writes objects back; callers must
 * check for null, which stands for empty input as well as a parse error.
 */
package com.obrenia.yongpai.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson conversions that answer null instead of throwing on empty or malformed text.
 */
public class JSonUtil {

    private static final Gson gson = new Gson();

    public static <T> T json2Any(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Use this form for generic targets such as a list of beans, whose element type a Class cannot
     * carry.
     */
    public static <T> T json2Any(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
