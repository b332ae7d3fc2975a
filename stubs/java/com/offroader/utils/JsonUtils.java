/*
 * Stand-in for the OffRoader framework's JsonUtils, which no registry serves: JSON to and from
 * objects on one Gson. fromJson of null, "" or malformed JSON gives null; no checked exceptions.
 */
package com.offroader.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.error("JSON解析失败|" + json, e);
            return null;
        }
    }
}
