/*
 * Static helpers for cache I/O: charset constants, emptying a directory tree, closing without
 * checked exceptions, and a hex MD5 digest of a byte array.
 */
package com.nearme.platform.cache.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class IoUtils {

    /**
     * LineReader rejects any charset that is not equal to this one.
     */
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Recursively delete everything in {@code dir}.
     */
    public static void deleteRecursively(File dir) throws IOException {
        // Empties the directory but leaves dir itself in place. A null listing (missing,
        // unreadable or not a directory) becomes an IOException. Each subdirectory is emptied
        // before its own delete, and the first failed delete aborts, so entries after it are left
        // untouched.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing
     * if 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    public static String md5(byte[] source) {
        String s;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte tmp[] = digest.digest(source);
            StringBuffer hexString = new StringBuffer();
            for (byte byte0 : tmp) {
                // The mask maps bytes to 0..255 so negative bytes print as two hex digits: -1
                // gives 255, which prints as "ff", and 10 gives "a", padded to "0a". The result is
                // 32 lowercase hex characters.
                int v = byte0 & 0xFF;
                if (v < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(v));
            }

            s = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The fallback is a decimal hash string, not 32 hex characters.
            s = String.valueOf(Arrays.hashCode(source));
        }

        return s;
    }
}
