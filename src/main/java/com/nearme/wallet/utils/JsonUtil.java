package com.nearme.wallet.utils;

import com.nearme.utils.JsonUtils;

/**
 * JSON of an object and back, as JsonUtils makes and reads it.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return JsonUtils.fromJson(json, cls);
    }
}
