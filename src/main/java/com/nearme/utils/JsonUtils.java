package com.nearme.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nearme.common.lib.utils.LogUtil;

public final class JsonUtils {

    /**
     * Created eagerly; every method is static anyway.
     */
    private static JsonUtils instance = new JsonUtils();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return instance;
    }

    /**
     * Null gives "" rather than "null". With reference detection off, shared objects are written
     * out in full instead of as references.
     */
    public static <T> String toJson(T t) {
        if (t == null) {
            return "";
        }
        return JSONObject.toJSONString(t, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * Empty input and parse errors both return null, so callers cannot tell them apart.
     */
    public static <R> R fromJson(String str, Class<R> cls) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return JSON.parseObject(str, cls);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "str2Class Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same null rules as fromJson; used for generic types that a Class cannot express.
     */
    public static <Q> Q fromJsonType(String str, TypeReference<Q> typeReference) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return JSON.parseObject(str, typeReference);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "str2CClass Error: " + e.getMessage());
            return null;
        }
    }

}
