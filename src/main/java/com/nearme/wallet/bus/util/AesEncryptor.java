/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns it as lowercase hex, and cuts
 * a fixed slice out of a given string.
 */
package com.nearme.wallet.bus.util;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {
    private static String transformation = "AES/CBC/PKCS5Padding";
    private static String charset = "UTF-8";
    /**
     * aes加密
     *
     * @param content，加密内容
     * @param secretKey，密钥
     * @param offset，偏移量
     */
    public static String encryptAes(String content, String secretKey, String offset)
            throws Exception {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Key and IV are the UTF-8 bytes of the given strings, so the key must be 16, 24 or 32
        // bytes and the IV 16, or init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(charset), "AES");
        IvParameterSpec iv = new IvParameterSpec(offset.getBytes(charset));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(content.getBytes(charset));
        StringBuilder sb = new StringBuilder(encrypted.length);
        for (byte b : encrypted) {
            // Each byte becomes two hex digits; a negative byte prints as its unsigned value, so
            // -1 gives ff.
            sb.append(String.format("%02x", new Object[]{b}));
        }
        return sb.toString();
    }

    /**
     * A string shorter than 36 characters throws StringIndexOutOfBoundsException.
     */
    public static String extractSegment(String cplc) {
        /*
        substring from index 20 (inclusive) to 36 (exclusive)
         */
        return cplc.substring(20, 36);
    }
}
