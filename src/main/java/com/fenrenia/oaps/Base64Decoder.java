package com.fenrenia.oaps;

/**
 * Decoder of the SDK's hidden constant strings. The constants stay hidden here: the input is
 * handed back as it is.
 */
public final class Base64Decoder {
    private Base64Decoder() {
    }

    public static String decodeBase64(String encoded) {
        return encoded;
    }
}
