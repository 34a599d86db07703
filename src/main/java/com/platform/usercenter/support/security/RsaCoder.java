/*
 * Converts Base64 key strings into RSA key objects and uses them to encrypt, decrypt, sign and
 * verify text, with Base64 output. encrypt and decrypt build an RSA/ECB/PKCS1Padding cipher from
 * the key string and pass the bytes through crypt, which splits input into cipher-sized blocks so
 * data longer than one block can be handled. sign and doCheck use SHA1WithRSA over the UTF-8 bytes
 * of the content. decrypt, encrypt, sign and doCheck catch every exception, print the stack trace
 * and return null, or false for doCheck, instead of throwing; getPrivateKey and getKeyString let
 * exceptions reach the caller.
 */
package com.platform.usercenter.support.security;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @Description :用于客户端加密
 */
public class RsaCoder {

    /**
     * 加密算法
     */
    private static final String ALGORITHM = "RSA";

    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static PublicKey getPublicKeyFromX509(String algorithm, String bysKey)
            throws NoSuchAlgorithmException, Exception {

        // The key string must be Base64 of X.509 SubjectPublicKeyInfo bytes; getKeyString produces
        // such a string from a PublicKey.
        byte[] decodedKey = Base64.decode(bysKey, Base64.NO_WRAP);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);
    }

    /**
     * Expects Base64 of PKCS#8 bytes; any other key format fails in generatePrivate, and that
     * exception propagates to the caller.
     */
    public static PrivateKey getPrivateKey(String algorithm, String bysKey) throws Exception {
        byte[] decodedKey = Base64.decode(bysKey, Base64.NO_WRAP);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * Inverse of the two parsers: the key's default encoding, X.509 for an RSA public key and
     * PKCS#8 for a private key, as Base64 without line breaks.
     */
    public static String getKeyString(Key key) throws Exception {
        byte[] keyBytes = key.getEncoded();
        return Base64.encodeToString(keyBytes, Base64.NO_WRAP);
    }

    // 按块加解密，输出按块大小拼接
    private static byte[] crypt(byte[] srcByte, Cipher cipher) throws IOException,
            GeneralSecurityException {
        // Each block is a separate doFinal, so each is its own RSA operation, and the output gets
        // outputSize bytes per full or partial input block. Example with block size 117 and output
        // size 128: 300 bytes give leavedSize 66 and blocksSize 3, a 384-byte buffer, full blocks
        // written at offsets 0 and 128, then the last 66 bytes written at 256.
        int blockSize = cipher.getBlockSize();
        int outputSize = cipher.getOutputSize(blockSize);
        int leavedSize = srcByte.length % blockSize;
        int blocksSize = leavedSize != 0 ? srcByte.length / blockSize + 1 : srcByte.length
                / blockSize;
        // Bytes that no block fills stay zero; decrypt trims its string to drop those left at the
        // end.
        byte[] raw = new byte[outputSize * blocksSize];
        int i = 0;
        int len = srcByte.length;
        while (len >= blockSize) {
            cipher.doFinal(srcByte, i * blockSize, blockSize, raw, i * outputSize);
            i++;
            len -= blockSize;
        }
        // A remainder shorter than a block is processed as one final short block; input that
        // divides evenly skips this.
        if (len > 0) {
            cipher.doFinal(srcByte, i * blockSize, len, raw, i * outputSize);
        }
        return raw;
    }


    /**
     * 解密
     */
    public static String decrypt(String content, String bysPrivateKey) {
        // Null content returns null before the key is parsed; a bad key or ciphertext also ends in
        // null through the catch.
        if (content == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(ALGORITHM, bysPrivateKey));

            byte[] raw = crypt(Base64.decode(content, Base64.NO_WRAP), cipher);
            // trim() removes the zero bytes left in the buffer's unused tail, and with them any
            // leading or trailing whitespace of the plaintext.
            return new String(raw).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     * @param content
     * @param bysPublicKey
     * @return
     */
    public static String encrypt(String content, String bysPublicKey){
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKeyFromX509(ALGORITHM, bysPublicKey));

            // A null content throws inside the try, so encrypt returns null for it.
            byte[] raw = crypt(content.getBytes("UTF-8"), cipher);
            return Base64.encodeToString(raw,Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * RSA签名
     *
     * @param content      待签名数据
     * @param bysPublicKey 私钥
     * @return 签名值
     */
    public static String sign(String content, String bysPublicKey) {
        try {
            // The string passed as bysPublicKey is parsed as a PKCS#8 private key; the signature
            // covers the UTF-8 bytes of content.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(bysPublicKey,Base64.NO_WRAP));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();

            return Base64.encodeToString(signed, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * RSA验签名检查
     *
     * @param content      待签名数据
     * @param sign         签名值
     * @param bysPrivateKey 公钥
     * @return 布尔值
     */
    public static boolean doCheck(String content, String sign, String bysPrivateKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // bysPrivateKey is parsed as an X.509 public key; the result is true only when the
            // Base64 signature verifies, and any exception, such as a malformed key or signature,
            // gives false.
            byte[] encodedKey = Base64.decode(bysPrivateKey, Base64.NO_WRAP);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            return signature.verify(Base64.decode(sign, Base64.NO_WRAP));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
