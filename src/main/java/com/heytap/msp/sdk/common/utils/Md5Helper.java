/*
 * Hashes a file with MD5 and compares the hex digest with the expected string, ignoring case.
 */
package com.heytap.msp.sdk.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded file against the MD5 it was published with.
 */
public class Md5Helper {
    private Md5Helper() {
    }

    public static boolean verifyApkRightful(Context context, File file, String md5) {
        // A null file, a directory or a null expected value fails before any read.
        if (file == null || !file.isFile() || md5 == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks so the file is never held whole in memory; only the n bytes
            // read go into the digest.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte give a 32-character string; the mask turns negative
                // bytes positive, e.g. -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return md5.equalsIgnoreCase(sb.toString());
        } catch (Exception e) {
            // Any read or digest failure counts as a mismatch.
            return false;
        }
    }
}
