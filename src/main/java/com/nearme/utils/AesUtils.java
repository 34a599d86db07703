/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text through Base64Util. encrypt turns UTF-8 plaintext into Base64 ciphertext and
 * decrypt reverses it; both take the key from the raw bytes of encryptKey.
 */
package com.nearme.utils;

import com.nearme.wallet.utils.WalletStringUtils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    public static String encrypt(final String content, final String encryptKey) throws Exception {
        if (WalletStringUtils.isBlank(content)) {
            throw new IllegalArgumentException("content is null");
        }

        // getBytes uses the platform default charset. AES accepts only 16, 24 or 32 key bytes, so
        // a 16-character ASCII key gives AES-128 and other lengths fail in cipher.init.
        Key key = new SecretKeySpec(encryptKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        byte[] byteContent = content.getBytes("UTF-8");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(byteContent);
        return Base64Util.encode(result);
    }

    public static String decrypt(final String base64Content, final String encryptKey) throws Exception {
        if (WalletStringUtils.isBlank(base64Content)) {
            throw new IllegalArgumentException("cipherText is null");
        }

        byte[] content = Base64Util.decode(base64Content);
        Key key = new SecretKeySpec(encryptKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(content);

        return new String(result, "UTF-8");
    }

}
