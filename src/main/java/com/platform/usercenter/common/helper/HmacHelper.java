/*
 * Both methods take the same steps. They return "" for null data or a null or empty key, key a Mac
 * with the key's UTF-8 bytes, sign the data's UTF-8 bytes, and write each output byte as two hex
 * digits. They differ only in algorithm and parameter order: hmacSign takes the key first and
 * signMD5 takes the data first.
 */
package com.platform.usercenter.common.helper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC signatures (SHA-256, MD5) as lower-case hex.
 */
public class HmacHelper {
    private static final String ALGORITHM = "HmacSHA256";

    private HmacHelper() {
    }

    /** The HMAC of data under key; "" when either is null. */
    public static String hmacSign(String key, String data) {
        // An empty key has to be stopped here because SecretKeySpec throws
        // IllegalArgumentException for empty key bytes, which the catch below does not handle.
        if (key == null || data == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // b & 0xff turns byte -1 into 255, written ff. A SHA-256 result is 32 bytes, which
                // gives 64 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // An unavailable algorithm also yields "", the same as bad input, so callers cannot
            // tell the two apart.
            return "";
        }
    }

    /** The HMAC-MD5 of data under key, as lower-case hex; "" when either is null or empty. */
    public static String signMD5(String data, String key) {
        if (key == null || data == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // HMAC-MD5 output is 16 bytes, so the result is 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
