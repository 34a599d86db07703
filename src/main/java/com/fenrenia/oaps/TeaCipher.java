/*
 * Encrypts a byte array with 16-round TEA in a chained mode, with random bytes before the data and
 * seven zero bytes after it. encrypt fills an 8-byte block and calls processBlock each time the
 * block is full, and processBlock chains the block with the previous output and iv. All state is
 * held in instance fields that encrypt resets, so one instance must not be used by two threads at
 * once.
 */
package com.fenrenia.oaps;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * TEA block encryption (16 rounds) in a chained mode with random padding.
 */
public final class TeaCipher {
  private int prevOffset;
  private int outOffset;
  private int padIndex;

  private boolean firstBlock = true;

  private byte block[];
  private int blockPos;
  private byte iv[];
  private byte key[];

  private byte[] output;
  private ByteArrayOutputStream bsOS = new ByteArrayOutputStream(8);

  private static Random random;
  static {
    random = new SecureRandom();
  }

  private static long readInt(byte buf[], int offset) {
    long r = 0;
    for (int n = offset; n < (offset + 4); n++) {
      r = r << 8 | ((buf[n] & 0x000000FF));
    }
    // Reads four bytes big-endian as an unsigned 32-bit value; r never exceeds 32 bits here, so
    // the final expression returns it unchanged.
    return r & 0x00000000ffffffffL | (r & 0xffffffff00000000L) >>> 32;
  }

  /**
   * @param inBuf
   *            8byte
   * @return byte[8]
   */
  private byte[] encryptBlock(byte[] inBuf) {
    int[] sum = new int[] { 0x00000000 };
    int[] delta = { 0x9e3779b9 };
    int i = 16;

    long y = readInt(inBuf, 0);
    long z = readInt(inBuf, 4);
    long a = readInt(key, 0);
    long b = readInt(key, 4);
    long c = readInt(key, 8);
    long d = readInt(key, 12);

    // Because + binds tighter than ^, each update is ((z<<4)+a) ^ (z+sum) ^ ((z>>>5)+b); long
    // arithmetic is masked back to 32 bits.
    while (i-- > 0) {
      sum[0] += delta[0];
      sum[0] = (int) (sum[0] & 0x00000000ffffffffL);

      y += (z << 4) + a ^ z + sum[0] ^ (z >>> 5) + b;
      y = y & 0x00000000ffffffffL;

      z += (y << 4) + c ^ y + sum[0] ^ (y >>> 5) + d;
      z = z & 0x00000000ffffffffL;
    }

    bsOS.reset();
    writeInt((int) y);
    writeInt((int) z);

    return bsOS.toByteArray();
  }
  
  /**
   * 对输入参数data进行tea加密
   * 
   * @param data
   *            需要加密的数据
   * @param len
   *            len对待加密数据data中的有效长度
   * @param key
   *            密钥，长度为16字节
   */
  public byte[] encrypt(byte[] data, int len, byte[] key) {
	// A null key returns the input array itself, unencrypted.
	if(key == null) {
		return data;
	}
    block = new byte[8];
    iv = new byte[8];
    blockPos = 1;
    padIndex = 0;
    prevOffset = 0;
    outOffset = 0;
    this.key = key;
    firstBlock = true;

    // The pad makes len + pad + 10 a multiple of 8. For len 5, (5+10)%8 = 7, so the pad is 1 and
    // the output is 16 bytes. The 10 counts the header byte, two random bytes and seven zeros.
    blockPos = (len + 0x0a) % 8;
    if (0 != blockPos) {
      blockPos = 8 - blockPos;
    }

    output = new byte[len + blockPos + 0x0a];

    // The header byte keeps five random high bits and stores the pad length (0–7) in its low three
    // bits.
    block[0] = (byte) ((byte) (random.nextInt() & 0x00000000000000ff & 0xf8) | blockPos);

    for (int n = 1; n <= blockPos; n++) {
      block[n] = (byte) (random.nextInt() & 0x00000000000000ff);
    }

    blockPos++;
    for (int n = 0; n < 8; n++) {
      iv[n] = 0;
    }

    padIndex = 1;
    while (padIndex <= 2) {
      if (blockPos < 8) {
        block[blockPos++] = (byte) (random.nextInt() & 0x00000000000000ff);
        padIndex++;
      }

      if (8 == blockPos) {
        processBlock();
      }
    }

    int n = 0;
    while (len > 0) {
      if (blockPos < 8) {
        block[blockPos++] = data[n++];
        len--;
      }

      if (8 == blockPos)
        processBlock();
    }

    padIndex = 1;
    while (padIndex <= 7) {
      if (blockPos < 8) {
        block[blockPos++] = 0;
        padIndex++;
      }

      if (8 == blockPos)
        processBlock();
    }

    return output.clone();
  }
 
  private void processBlock() {
    blockPos = 0;
    while (blockPos < 8) {
      if (firstBlock) {
        block[blockPos] ^= iv[blockPos];
      } else {
        // After the first block, the block is XORed with the previous ciphertext before
        // encryption; the first block uses the all-zero iv instead.
        block[blockPos] ^= output[prevOffset + blockPos];
      }

      blockPos++;
    }

    byte[] crypt_buffer = encryptBlock(block);
    System.arraycopy(crypt_buffer, 0, output, outOffset, 8);

    blockPos = 0;
    while (blockPos < 8) {
      output[outOffset + blockPos] ^= iv[blockPos];
      blockPos++;
    }

    // iv keeps this chained block, and the next block's ciphertext is XORed with it.
    System.arraycopy(block, 0, iv, 0, 8);
    prevOffset = outOffset;
    outOffset += 8;
    blockPos = 0;

    firstBlock = false;
  }

  private void writeInt(int i) {
    bsOS.write(i >>> 24);
    bsOS.write(i >>> 16);
    bsOS.write(i >>> 8);
    bsOS.write(i);
  }
}
