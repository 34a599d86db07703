/*
 * RSA helpers that parse a Base64 X.509 public key and run the cipher one block at a time. They
 * cut the input into pieces the cipher takes in one doFinal and join the outputs, so data longer
 * than one RSA block works both ways.
 */
package com.platform.usercenter.support.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a public key given as Base64 X.509: encrypts for the server, and opens what the server
 * encrypted with its private key. Texts travel as Base64.
 */
public class RSAUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS#1 v1.5 padding costs 11 bytes per block, so 117 plain bytes fill one 128-byte cipher
     * block; both sizes fit a key whose modulus is 128 bytes.
     */
    private static final int ENCRYPT_BLOCK = 117;
    private static final int DECRYPT_BLOCK = 128;

    private RSAUtil() {
    }

    private static PublicKey publicKey(String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    private static byte[] crypt(Cipher cipher, byte[] input, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each piece is a separate doFinal: 300 bytes encrypt as 117, 117 and 66, giving 384
        // cipher bytes.
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }

    public static String encryptByPublicKey(String data, String base64Key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(base64Key));
        return Base64.encodeToString(crypt(cipher, data.getBytes(StandardCharsets.UTF_8), ENCRYPT_BLOCK), Base64.NO_WRAP);
    }

    public static String decryptByPublicKey(String data, String base64Key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey(base64Key));
        return new String(crypt(cipher, Base64.decode(data, Base64.NO_WRAP), DECRYPT_BLOCK), StandardCharsets.UTF_8);
    }
}
