/*
 * Encrypts a string with AES under a key made from the secret's bytes and returns the ciphertext
 * as uppercase hex.
 */
package com.fenrenia.oaps;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The aes encrypt-ion and the hex methods implements
 *
 */
public final class AesHexEncryptor {
  // 将字节数组转换为十六进制字符串
  private static String toHex(byte[] b) {
    if (b == null) {
      return "" ;
    }
    StringBuffer sb = new StringBuffer(b.length * 2);
    for (int i = 0; i < b.length; i++) {
      // Each byte gives two characters, high nibble first; the mask removes sign extension, so
      // byte -1 gives "FF".
      sb.append("0123456789ABCDEF".charAt((b[i] >> 4) & 0x0f));
      sb.append("0123456789ABCDEF".charAt(b[i] & 0x0f));
    }
    return sb.toString();
  }
  /**
   * aes 加密
   * @param secret 密钥
   * @param txt 原始字符串
   * @return 加密后的十六进制字符串
   */
  public static String encrypt(String secret,String txt) {
      // Any failure, including a null argument or a key length AES rejects, prints the stack trace
      // and returns null.
      try {
          byte[] raw =secret.getBytes();
          byte[] txtByte =txt.getBytes();
          SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
          Cipher cipher = Cipher.getInstance("AES");
          cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
          byte[] encrypted = cipher.doFinal(txtByte);
          return toHex(encrypted);
      }catch(Throwable e) {
      	e.printStackTrace();
          return null;
      }
  }
}
