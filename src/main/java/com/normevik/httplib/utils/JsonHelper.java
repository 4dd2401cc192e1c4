/*
 * Converts objects to and from JSON through one shared Gson instance that is reused across calls.
 */
package com.normevik.httplib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json 与对象互转
 */
public class JsonHelper {
    private static final Gson sGson = new Gson();

    public static String toJsonString(Object object) {
        return sGson.toJson(object);
    }

    /**
     * 空字符串或格式不对时返回 null
     */
    public static <T> T transToObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Malformed input throws a JsonParseException subclass, so callers get null for empty
            // and for bad JSON alike and cannot tell which.
            return sGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            HttpLog.e("JsonHelper", "json 解析失败:" + e.getMessage());
            return null;
        }
    }
}
