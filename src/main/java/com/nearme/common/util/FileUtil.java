/*
 * Static helpers for checking, creating and deleting files and folders, and for reading and
 * writing whole text files in UTF-8. The path-taking overloads build a File and defer to the File
 * overloads. The existence, folder and delete helpers treat null as false or as a no-op.
 */
package com.nearme.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Small file helpers for the stat and cache stores.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void createDir(String path) {
        if (path != null) {
            createDir(new File(path));
        }
    }

    public static void createDir(File dir) {
        if (dir != null && !dir.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is dropped.
            dir.mkdirs();
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // A missing file answers false, as does a delete the system refuses.
        return file != null && file.exists() && file.delete();
    }

    /**
     * The file's text, lines joined by '\n'; null when it can't be read.
     */
    public static StringBuffer getFileContent(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // readLine strips "\n", "\r\n" or "\r", so the joined text uses '\n' only and loses any
        // final line break.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator is added only once text exists, so leading blank lines drop out:
                // lines "", "a" give "a". An empty file gives an empty buffer, not null.
                if (buffer.length() > 0) {
                    buffer.append('\n');
                }
                buffer.append(line);
            }
        } catch (IOException e) {
            return null;
        }
        return buffer;
    }

    public static int getTotalLines(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        int lines = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            while (reader.readLine() != null) {
                lines++;
            }
        } catch (IOException e) {
            // A read error answers the lines counted before it rather than failing.
            return lines;
        }
        return lines;
    }

    /**
     * Replaces the file's content with the given text, creating its folder when needed.
     */
    public static boolean writeFileNoAppend(String path, String content) throws IOException {
        File file = new File(path);
        createDir(file.getParentFile());
        // Passing false truncates an existing file before writing; the method answers true or
        // throws, never false.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
            writer.write(content);
            return true;
        }
    }
}
