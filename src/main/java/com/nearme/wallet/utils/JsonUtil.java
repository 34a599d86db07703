package com.nearme.wallet.utils;

import com.nearme.utils.JsonUtils2;

/**
 * JSON of an object and back, as JsonUtils2 makes and reads it.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return JsonUtils2.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return JsonUtils2.fromJson(json, cls);
    }
}
