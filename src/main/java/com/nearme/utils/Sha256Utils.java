/*
 * Returns the SHA-256 of a string's UTF-8 bytes as 64 lowercase hex characters, or null if
 * anything throws.
 */
package com.nearme.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Sha256Utils {

  public static String sha256(String plainText) {
    MessageDigest messageDigest;
    String sha256_ciphertext = null;
    try {
      messageDigest = MessageDigest.getInstance("SHA-256");
      messageDigest.reset();
      messageDigest.update(plainText.getBytes("utf8"));
      // %064x restores the leading zeros that BigInteger drops, so a digest starting 0x0f keeps
      // its "0f".
      sha256_ciphertext = String.format("%064x", new BigInteger(1, messageDigest.digest()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sha256_ciphertext;
  }
}
