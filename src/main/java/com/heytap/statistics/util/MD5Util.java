package com.heytap.statistics.util;

public final class MD5Util {
    private MD5Util() {
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes; "" for null (the usercenter tools' md5Hex). */
    public static String getMD5String(String text) {
        return com.platform.usercenter.tools.MD5Util.md5Hex(text);
    }
}
