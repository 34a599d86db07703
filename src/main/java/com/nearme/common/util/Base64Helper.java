/*
 * Converts strings to and from Base64 text using android.util.Base64 in DEFAULT mode. Both methods
 * return "" instead of throwing.
 */
package com.nearme.common.util;

import android.util.Base64;

public class Base64Helper {
    public static String base64Encode(String value) {
        String base64Str = "";
        try {
            if (value.equals("")) {
                return base64Str;
            }
            // Encodes with the platform default charset but decodes the output as UTF-8.
            // Base64.DEFAULT adds line breaks.
            byte[] encode = Base64.encode(value.getBytes(), Base64.DEFAULT);
            base64Str = new String(encode, "UTF-8");
        } catch (Exception e) {
        }
        return base64Str;
    }

    /**
     * An empty, null or malformed input yields "", because the NullPointerException and
     * Base64.decode's IllegalArgumentException are both caught. Decoded bytes are read as UTF-8.
     */
    public static String base64Decode(String adv) {
        String value = "";
        try {
            if (adv.equals("")) {
                return value;
            }
            byte[] bytesRc = Base64.decode(adv, Base64.DEFAULT);
            value = new String(bytesRc, "UTF-8");
        } catch (Exception e) {
        }
        return value;
    }
}
