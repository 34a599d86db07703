/*
 * Reads streams, files and assets into UTF-8 text, and makes sure files and folders exist, are
 * deleted, or hold a stream's bytes. The String-path forms wrap the File forms, and saveToFile
 * relies on makeSureFileExist to create missing parent folders first. Failures come back as null
 * or false, except asset reads, which pass IOException on.
 */
package com.platform.usercenter.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and asset reading and writing.
 */
public class FileUtils {
    private FileUtils() {
    }

    /**
     * Copies in 8 KB chunks until end of stream, then decodes all bytes at once, so a UTF-8
     * character split across two chunks stays whole; the caller closes the stream.
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The text of a file, or null when it cannot be read. */
    public static String readStringFromFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // A missing path and a folder both give null here, before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return convertStreamToString(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of an asset, or null when there is none. */
    public static String readStringFromAssert(Context context, String name) throws IOException {
        // Only a null context or name returns null; a missing asset surfaces as the IOException
        // thrown by open.
        if (context == null || name == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return convertStreamToString(in);
        }
    }

    public static boolean makeSureDirectoryExists(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        // False when mkdirs cannot create the folder, for example when a plain file already sits
        // at that path.
        return file.isDirectory() || file.mkdirs();
    }

    /** Creates the file and its folders when missing. */
    public static boolean makeSureFileExist(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // Parents are made first because createNewFile fails when the folder is missing; parent is
        // null for a bare file name.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean makeSureFileExist(String path) {
        return path != null && makeSureFileExist(new File(path));
    }

    /** Deletes the file, or the folder with all below it. */
    public static boolean makeSureFileDelete(File file) {
        // Something already absent counts as deleted, so deleting twice still returns true.
        if (file == null || !file.exists()) {
            return true;
        }
        // Children go first because File.delete fails on a non-empty folder; their results are
        // ignored, so this final delete tells whether the whole tree went.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    makeSureFileDelete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean makeSureFileDelete(String path) {
        return path == null || makeSureFileDelete(new File(path));
    }

    /** Writes the stream to the file, replacing what it held. */
    public static boolean saveToFile(File file, InputStream in) {
        if (file == null || in == null || !makeSureFileExist(file)) {
            return false;
        }
        // FileOutputStream truncates the file, so old content longer than the new stream does not
        // linger.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // Once writing starts, the input stream is closed here whether or not the copy
                // succeeded; on the early false return it is left open.
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    public static boolean writeToFile(InputStream in, String path) {
        return path != null && saveToFile(new File(path), in);
    }
}
