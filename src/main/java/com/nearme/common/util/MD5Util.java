/*
 * Lower-case hex MD5 digests of a string's UTF-8 bytes or of a file's bytes, both hexed by one
 * shared routine.
 */
package com.nearme.common.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class MD5Util {

    private MD5Util() {
    }

    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns null into "null", so md5Hex(null) hashes those four characters;
            // any failure answers "" instead of null.
            return toHex(digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of a file's bytes in lower-case hex; null when the file can't be read.
     */
    public static String generateMD5(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // The file is streamed in 8 KB chunks, so its size does not bound memory.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff makes the byte unsigned and %02x pads it: byte -1 gives "ff", byte 10 gives
            // "0a"; MD5's 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
