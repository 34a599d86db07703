/*
 * Stores log text in one file per local day and assembles upload files from them. writeIntoFile
 * creates the folder on demand and appends to or replaces the day's file as UTF-8; logFromFile
 * reads the day files in name order, keeps the JSON lines whose time key falls in the range, and
 * writes them into a new upload file up to a size cap. Upload files are skipped when reading, and
 * deleteFileByPath removes one afterwards.
 */
package com.customer.feedback.sdk.log;

import com.customer.feedback.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Feedback log files: one file a day ("yyyyMMdd.log") in the log folder; reading gathers the
 * lines of a time range into one upload file.
 */
final class FbLogFile {
    private static final String TAG = "FbLogFile";

    private FbLogFile() {
    }

    /**
     * Uses the device's default time zone, so records near midnight are filed by local date;
     * Locale.US keeps the digits ASCII so names sort correctly.
     */
    private static String dayName(long date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(date)) + ".log";
    }

    static void writeIntoFile(String content, String path, long date, boolean append) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "can't create " + path);
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, dayName(date)), append), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            LogUtil.e(TAG, "write failed: " + e);
        }
    }

    /** Writes the lines logged between starttime and endtime (at most maxfilesize bytes) into one file; returns its path. */
    static String logFromFile(String path, long starttime, long endtime, long maxfilesize) {
        File dir = new File(path);
        File out = new File(dir, "upload_" + endtime + ".log");
        File[] files = dir.listFiles();
        if (files == null) {
            // With an unreadable or missing folder the returned path names a file that was never
            // created.
            return out.getPath();
        }
        // yyyyMMdd names sort chronologically, so lines are collected oldest day first.
        Arrays.sort(files);
        long written = 0;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8)) {
            for (File file : files) {
                if (!file.getName().endsWith(".log") || file.getName().startsWith("upload_")) {
                    continue;
                }
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line;
                    // The cap counts characters plus the newline, not UTF-8 bytes; e.g. with
                    // maxfilesize 100 and 60 already written, a 45-character line (46 with
                    // newline) ends reading of this file, and the loop moves on to the next file.
                    while ((line = reader.readLine()) != null && written + line.length() + 1 <= maxfilesize) {
                        long time = lineTime(line);
                        // Lines that aren't JSON or lack time get -1, so they are left out
                        // whenever starttime is zero or more.
                        if (time >= starttime && time <= endtime) {
                            writer.write(line);
                            writer.write('\n');
                            written += line.length() + 1;
                        }
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "read failed: " + e);
        }
        return out.getPath();
    }

    private static long lineTime(String line) {
        try {
            return new org.json.JSONObject(line).optLong("time", -1);
        } catch (org.json.JSONException e) {
            return -1;
        }
    }

    static void deleteFileByPath(String filePath) {
        File file = new File(filePath);
        if (file.exists() && !file.delete()) {
            LogUtil.e(TAG, "can't delete " + filePath);
        }
    }
}
