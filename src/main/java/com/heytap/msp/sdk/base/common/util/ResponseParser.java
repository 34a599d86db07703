/*
 * Wraps fastjson parsing in two forms, by Class and by TypeReference for generic targets. Both
 * return null for empty text, and both log and return null when parsing throws.
 */
package com.heytap.msp.sdk.base.common.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.heytap.msp.sdk.base.common.log.MspLog;

/**
 * Parses JSON answers; null when the text is empty or not that JSON.
 */
public class ResponseParser {
    private static final String TAG = "ResponseParser";

    private ResponseParser() {
    }

    public static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            MspLog.e(TAG, "parse failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * TypeReference keeps generic arguments that a Class loses, such as the element type of a
     * ServerResponseList.
     */
    public static <T> T parse(String json, TypeReference<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            MspLog.e(TAG, "parse failed: " + e.getMessage());
            return null;
        }
    }
}
