/*
 * Holds shared request path and channel name strings, plus a helper that returns Base64Helper's
 * decoding of a given string.
 */
package com.jalrovik.stat;

import com.nearme.common.util.Base64Helper;

public final class StatPaths {
    public static String apiPath = "/common/v1";
    public static String streamPath = "/common/v1/stream";
    public static String techChannel = "tech";
    public static String normalChannel = "normal";

    public static String decodeBase64(String src) {
        return Base64Helper.base64Decode(src);
    }
}
