/*
 * Computes MD5 digests; a missing algorithm becomes a RuntimeException that carries only the
 * message.
 */
package com.fenrenia.oaps;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digest {
  /**
   * get the digest with the algorithm param.
   */
  private static MessageDigest getDigest(String algorithm) {
    try {
      return MessageDigest.getInstance(algorithm);

    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public static byte[] md5(byte[] input) {
    return getDigest("MD5").digest(input);
  }
}
