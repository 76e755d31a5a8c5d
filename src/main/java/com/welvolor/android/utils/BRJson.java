/*
 * Converts objects to and from JSON through one shared Gson instance with default settings.
 */
package com.welvolor.android.utils;

import com.google.gson.Gson;

/**
 * JSON转换
 */
public final class BRJson {
    private static final Gson gson = new Gson();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
