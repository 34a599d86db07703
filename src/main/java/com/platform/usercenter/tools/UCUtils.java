/*
 * Static helpers: an MD5 hex digest handed on to MD5Util, and readers that take one field of a
 * JSONObject, falling back to 0, "" or false when the object, the key or the value is missing.
 */
package com.platform.usercenter.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MD5 and defaulting JSON field readers.
 */
public class UCUtils {
    private UCUtils() {
    }

    public static String md5Hex(String text) {
        return MD5Util.md5Hex(text);
    }

    public static int getjsonInt(JSONObject json, String key) throws JSONException {
        // optInt also falls back to 0 when the value is not a number, e.g. {"n":"x"} gives 0.
        return json == null || key == null ? 0 : json.optInt(key, 0);
    }

    public static String getjsonString(JSONObject json, String key) throws JSONException {
        // isNull is checked first because it is true for an explicit JSON null, so the result is
        // "" and not the text "null".
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static boolean getjsonBoolean(JSONObject json, String key) throws JSONException {
        return json != null && key != null && json.optBoolean(key, false);
    }
}
