/*
 * Encrypts bytes with an Sm4Cipher looked up by name and the stored key, padding the input to
 * 16-byte blocks when the cipher's padding setting asks for it. Unsupported block modes or padding
 * settings yield null rather than an exception.
 */
package com.nearme.eid.crypto;

import java.util.Arrays;

import javax.crypto.IllegalBlockSizeException;

public final class PaddedCipher {
    private String cipherName;
    private byte[] key;
    
    public PaddedCipher(){}

    public PaddedCipher(String cipherName, byte[] key) {
        this.cipherName = cipherName;
        this.key = key;
    }

    /**
     * Throws on a null key or null or empty input; any failure inside, including a bad block size,
     * is rethrown wrapped in a plain Exception.
     */
    public final byte[] encrypt(byte[] explicit) throws Exception {
        if (null == this.key)
            throw new Exception("key null");
        if (null == explicit|| explicit.length <= 0) {
            throw new Exception("explicit null");
        }
        try {
            Sm4Cipher cipher = Sm4Cipher.getInstance(this.cipherName);
            cipher.mode = 1; // 加密
            cipher.key = key;
            if (1 == cipher.mode) {
                if (cipher.blockMode != 0) {
                    return null;
                } else {
                    // Padding setting 2 adds nothing, so the input must already be whole blocks,
                    // e.g. 32 bytes passes and 20 bytes throws.
                    if (2 == cipher.padding) {
                        if (explicit.length % 16 != 0) {
                            throw new IllegalBlockSizeException(" illegal block size exception");
                        }
                    } else if (1 == cipher.padding) {
                        // pad up to the next 16-byte block, each pad byte holding the pad length
                        byte[] padded = new byte[explicit.length + 16 - explicit.length % 16];
                        System.arraycopy(explicit, 0, padded, 0, explicit.length);
                        // E.g. 20 bytes pad to 32 with twelve bytes of value 12; 16 bytes gain a
                        // full block of sixteen 16s, so at least one pad byte is always added.
                        Arrays.fill(padded, explicit.length, padded.length, (byte) (padded.length - explicit.length));
                        explicit = padded;
                    } else {
                        return null;
                    }
                    byte[] implicit = new byte[explicit.length];
                    Sm4Cipher.crypt(explicit, explicit.length, cipher.key, implicit, 1);
                    return implicit;
                }
            } else {
                if (cipher.blockMode != 0) {
                    return null;
                } else {
                    return cipher.process(explicit);
                }
            }
        } catch (Exception e) {
            throw new Exception(e);
        }

    }
}
