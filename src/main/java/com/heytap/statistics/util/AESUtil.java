/*
 * Wraps AES in CBC mode with PKCS5 padding around one fixed key. encrypt turns raw bytes into raw
 * cipher bytes, and decrypt takes Base64 text and returns the plain string. Each returns null on
 * any failure.
 */
package com.heytap.statistics.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/************************************************************
 *    功     能：AES/CBC/PKCS5Padding 算法工具类
 *    使     用：CBC模式下上一段密文会影响下一段密文的生成，加密必须从第一组数据开始顺序
 ************************************************************/
public class AESUtil {
    private static final String TAG = "AESUtil";

    private IvParameterSpec mIvSpec; //矢量用于增强密码的安全性
    private SecretKeySpec mKeySpec; //密钥-16位字节数组

    public AESUtil(String key) {
        // The key string's bytes fill a 16-byte array, so a longer key is cut to 16 bytes and a
        // shorter one leaves trailing zero bytes. The same array is used as both the key and the
        // IV.
        byte[] keyByte = key.getBytes();
        byte[] content = new byte[16];
        for (int i = 0; i < keyByte.length && i < content.length; i++) {
            content[i] = keyByte[i];
        }
        mKeySpec = new SecretKeySpec(content, "AES");
        mIvSpec = new IvParameterSpec(content);
    }

    /**
     * 加密（encrypt）
     * 说明：Cipher.getInstance 创建AES/CBC/PKCS5Padding需要的参数为 算法/模式/填充。
     *
     * @param srcByte 原始字节数组
     * @return 加密后字节数组，失败时为null
     */
	public byte[] encrypt(byte[] srcByte) {
        try {
            // CBC模式需要一个向量 mIvSpec
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKeySpec, mIvSpec);
            return cipher.doFinal(srcByte);
        } catch (Exception ex) {
            LogUtil.e(TAG, "encrypt()--Exception:" + ex);
            return null;
        }
	}

    /**
     * 解密（decrypt）
     *
     * @param cipherText Base64编码的密文
     * @return 解密后的明文，失败时为null
     */
	public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKeySpec, mIvSpec);

            // The input must be Base64 text, unlike encrypt, which returns raw bytes. The decoded
            // plain bytes become a String using the platform default charset.
            byte[] encrypted1 = Base64.decode(cipherText, Base64.DEFAULT);

            byte[] original = cipher.doFinal(encrypted1);
            return new String(original);
        } catch (Exception ex) {
            LogUtil.d(TAG, "decrypt()--Exception: %s",ex);
            return null;
        }
	}
}
