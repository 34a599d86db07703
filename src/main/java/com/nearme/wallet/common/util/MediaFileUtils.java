/*
 * Answers small questions about a path or URL: whether it is an http(s) URL, and whether a file
 * exists or is a readable non-empty file. It also gives the parent folder's path or name, and an
 * image's width and height, read from its header without decoding the pixels.
 */
package com.nearme.wallet.common.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks and facts about local image files and image URLs.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    /** A readable, non-empty file. */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A directory, an unreadable file or a zero-length file all give false.
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    public static String getFolderPath(String path) {
        File parent = new File(path).getParentFile();
        // A bare name such as "a.jpg" has no parent, so "" is returned.
        return parent == null ? "" : parent.getAbsolutePath();
    }

    public static String getFolderName(String path) {
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    public static int getImageWidth(String path) {
        return bounds(path).outWidth;
    }

    public static int getImageHeight(String path) {
        return bounds(path).outHeight;
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap is
        // returned. When the file can't be decoded they are -1. Width and height each read the
        // file's header again.
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
