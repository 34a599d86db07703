/*
 * Computes MD5 digests and writes each of the 16 bytes as two lower-case hex digits, which gives
 * 32 characters. The String overload hashes the text's UTF-8 bytes.
 */
package com.platform.usercenter.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    /** The hex MD5 of the UTF-8 bytes of the text; null text gives "". */
    public static String md5Hex(String text) {
        if (text == null) {
            return "";
        }
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first, and masking with 0xf removes the sign extension
                // from the shift, so the byte 0xA5 gives "a5".
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
