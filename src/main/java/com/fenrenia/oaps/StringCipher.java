/*
 * Turns a string into Base64 text of its UTF-8 bytes encrypted with TeaCipher. The key comes from
 * applying Md5Digest.md5 twice to a fixed string. Null input gives null, and encryption covers the
 * full byte length.
 */
package com.fenrenia.oaps;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class StringCipher {
    public static String encode(String plain) {
        if (plain == null) {
            return null;
        }
        byte[] input = toUtf8Bytes(plain);
        TeaCipher tea = new TeaCipher();
        byte[] key = Md5Digest.md5(Md5Digest.md5("7U727ALEWH8".getBytes()));
        byte[] encrypted = tea.encrypt(input, input.length, key);
        byte[] b64 = Base64Encoder.encodeBase64(encrypted);
        return toUtf8String(b64, b64.length);
    }

    private static byte[] toUtf8Bytes(String s) {
        // Null gives an empty array, although encode already returns early on null.
        if (s == null) return new byte[0];
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeUTF(s);
                byte[] bytes = bos.toByteArray();
                bos.close();
                dos.close();
                // writeUTF puts a two-byte length first, which is dropped here. Its modified UTF-8
                // encodes NUL and supplementary characters differently from standard UTF-8.
                byte[] result = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, result, 0, result.length);
                return result;
            } catch (IOException e1) {
                return new byte[0];
            }
        }
    }

    private static String toUtf8String(byte[] bytes, int len) {
        if (bytes == null) return "";
        try {
            // Base64 output is plain ASCII, so reading it as UTF-8 gives the same characters back.
            return new String(bytes, 0, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
