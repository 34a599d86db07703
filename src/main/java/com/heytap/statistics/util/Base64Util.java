package com.heytap.statistics.util;

/**
 * Decoder of the SDK's hidden constant strings. The constants stay hidden here: the input is
 * handed back as it is.
 */
public final class Base64Util {
    private Base64Util() {
    }

    public static String base64Decode(String encoded) {
        return encoded;
    }
}
