/*
 * Wraps android.util.Base64 to encode and decode strings, returning an empty string for empty
 * input or on any failure.
 */
package com.nearme.wallet.common.hepler;

import android.util.Base64;

import com.nearme.common.lib.utils.LogUtil;

public class Base64Helper {

    /**
     * Base64 加密
     */
    public static String base64Encode(String str) {
        try {
            if (str.equals("")) {
                return "";
            }

            // getBytes uses the platform default charset, while the result is decoded as UTF-8;
            // the DEFAULT flag wraps long output and ends it with a newline.
            byte[] enStr = Base64.encode(str.getBytes(), Base64.DEFAULT);
            return new String(enStr, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Base64 解密
     */
    public static String base64Decode(String str) {
        try {
            if (str.equals("")) {
                return "";
            }
            // Malformed Base64 throws, is logged and yields an empty string; null input also
            // throws and ends up in the same handler.
            byte[] debytes = Base64.decode(str, Base64.DEFAULT);
            return new String(debytes, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
            return "";
        }
    }
}
