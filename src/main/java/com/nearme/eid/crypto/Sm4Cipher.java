package com.nearme.eid.crypto;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

/**
 * SM4 block cipher settings for PaddedCipher, named like "SM4/ECB/PKCS5Padding": mode 1 encrypts
 * (2 decrypts), block mode 0 is ECB, padding 1 is PKCS#5/7 and 2 is none. The block work is
 * Bouncy Castle's SM4 engine.
 */
final class Sm4Cipher {
    private static final int BLOCK = 16;

    int mode;
    byte[] key;
    int blockMode;
    int padding;

    static Sm4Cipher getInstance(String name) throws NoSuchAlgorithmException {
        String[] parts = name == null ? new String[0] : name.split("/");
        if (parts.length != 3 || !"SM4".equalsIgnoreCase(parts[0])) {
            throw new NoSuchAlgorithmException(name);
        }
        Sm4Cipher cipher = new Sm4Cipher();
        cipher.blockMode = "ECB".equalsIgnoreCase(parts[1]) ? 0 : 1;
        if (parts[2].toUpperCase().startsWith("PKCS")) {
            cipher.padding = 1;
        } else if ("NoPadding".equalsIgnoreCase(parts[2])) {
            cipher.padding = 2;
        } else {
            throw new NoSuchAlgorithmException(name);
        }
        return cipher;
    }

    /** Runs SM4 in ECB over the first length bytes of input (whole blocks); mode 1 encrypts. */
    static void crypt(byte[] input, int length, byte[] key, byte[] output, int mode) {
        SM4Engine engine = new SM4Engine();
        engine.init(mode == 1, new KeyParameter(key));
        for (int offset = 0; offset + BLOCK <= length; offset += BLOCK) {
            engine.processBlock(input, offset, output, offset);
        }
    }

    /** Decrypts input with this cipher's key, then takes the padding off. */
    byte[] process(byte[] input) throws BadPaddingException {
        byte[] output = new byte[input.length];
        crypt(input, input.length, key, output, mode);
        if (padding != 1) {
            return output;
        }
        int pad = output.length == 0 ? 0 : output[output.length - 1] & 0xFF;
        if (pad < 1 || pad > BLOCK || pad > output.length) {
            throw new BadPaddingException("bad padding");
        }
        return Arrays.copyOf(output, output.length - pad);
    }
}
