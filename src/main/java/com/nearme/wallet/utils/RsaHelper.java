package com.nearme.wallet.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1) encryption with a Base64 X.509 public key, the result in Base64. A key that is
 * blank or not an RSA public key (the tree ships none) leaves the data as it is.
 */
public final class RsaHelper {
    private RsaHelper() {
    }

    public static String encrypt(String data, String publicKey) {
        return encryptRsaBase64(data, publicKey);
    }

    public static String encryptRsaBase64(String data, String publicKey) {
        PublicKey key = parse(publicKey);
        if (data == null || key == null) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    private static PublicKey parse(String publicKey) {
        if (publicKey == null || publicKey.trim().isEmpty()) {
            return null;
        }
        try {
            byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            return null;
        }
    }
}
