/*
 * Decrypts a Base64 message with DES, using a key built at run time from a fixed string by
 * swapping its adjacent byte pairs and Base64-decoding the result. Any failure is logged through
 * McsLogger and yields an empty string, as does a null or empty message.
 */
package com.heytap.mcssdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCrypto {

    public static String desDecrypt(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                byte[] keyBytes = toUtf8Bytes("com.nearme.mcs");
                int length;
                // Rounding an odd length down to even keeps i + 1 inside the array, so an
                // odd-length key leaves its last byte in place.
                if (keyBytes.length % 2 != 0) {
                    length = keyBytes.length - 1;
                } else {
                    length = keyBytes.length;
                }
                // Swap each pair of adjacent bytes to obtain the Base64 key text
                for (int i = 0; i < length; i += 2) {
                    byte temp = keyBytes[i];
                    keyBytes[i] = keyBytes[i + 1];
                    keyBytes[i + 1] = temp;
                }
                String key = "";
                if (keyBytes != null) {
                    key = new String(keyBytes, Charset.forName("UTF-8"));
                }
                Cipher cipher = Cipher.getInstance("DES");
                DESKeySpec dks = new DESKeySpec(Base64.decode(key, 0));
                // Mode 2 is Cipher.DECRYPT_MODE; the plaintext is decoded with the platform
                // default charset and trimmed of surrounding whitespace.
                cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(dks));
                return new String(cipher.doFinal(Base64.decode(message, 0)), Charset.defaultCharset()).trim();
            } catch (Exception ex) {
                McsLogger.logError("desDecrypt-" + ex.getMessage());
            }
        }
        return "";
    }

    /**
     * On an unsupported encoding this returns an empty array, which makes the Base64 key empty, so
     * DESKeySpec throws for fewer than eight bytes and desDecrypt returns an empty string.
     */
    private static byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }
}
