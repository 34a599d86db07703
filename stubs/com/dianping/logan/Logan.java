// Stand-in for the Logan logger (the real one writes encrypted, compressed logs through a native
// library). This one appends plain lines to one file per day, named yyyy-MM-dd, in the configured
// log folder: init(config) sets it up, w(line, type) writes, f() flushes, s(days, task) hands each
// existing day file to the upload task on a background thread, getAllFilesInfo() gives the size of
// each day file. s(url, day, headers, callback) posts that day's log file to the URL with the
// headers, and tells the callback the HTTP status and the answer.
package com.dianping.logan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Logan {
    private static LoganConfig config;
    private static OnLoganProtocolStatus listener;
    private static Writer writer;
    private static String writerDay;

    private Logan() {
    }

    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        new File(config.logPath).mkdirs();
        status("init", 0);
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus statusListener) {
        listener = statusListener;
    }

    private static void status(String cmd, int code) {
        if (listener != null) {
            listener.loganProtocolStatus(cmd, code);
        }
    }

    /**
     * In this stub the line is written straight to the day file on the caller's thread, under the
     * class lock, whereas Logan queues each write for its own worker thread.
     */
    public static synchronized void w(String log, int type) {
        if (config == null) {
            return;
        }
        String day = Util.getDateStr(System.currentTimeMillis());
        try {
            if (writer == null || !day.equals(writerDay)) {
                if (writer != null) {
                    writer.close();
                }
                writer = new OutputStreamWriter(new FileOutputStream(new File(config.logPath, day), true),
                        StandardCharsets.UTF_8);
                writerDay = day;
            }
            writer.write(System.currentTimeMillis() + "\t" + type + "\t" + log + "\n");
        } catch (IOException e) {
            status("write", -1);
        }
    }

    /**
     * In this stub the flush runs at once on the caller's thread, whereas Logan queues it on its
     * worker thread like a write.
     */
    public static synchronized void f() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                status("flush", -1);
            }
        }
    }

    public static void s(final String[] days, final SendLogRunnable task) {
        if (config == null || days == null || task == null) {
            return;
        }
        f();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String day : days) {
                    File file = new File(config.logPath, day);
                    if (file.isFile()) {
                        task.sendLog(file);
                    }
                }
            }
        }, "LoganThread").start();
    }

    public static Map<String, Long> getAllFilesInfo() {
        Map<String, Long> sizes = new HashMap<>();
        if (config == null) {
            return sizes;
        }
        File[] files = new File(config.logPath).listFiles();
        if (files != null) {
            for (File file : files) {
                sizes.put(file.getName(), file.length());
            }
        }
        return sizes;
    }

    private static File dayFile(String day) {
        return config == null ? null : new File(config.logPath, day);
    }

    public static void s(final String url, final String day, final Map<String, String> headers,
                         final SendLogCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                byte[] answer = null;
                f();
                File file = dayFile(day);
                if (file != null && file.isFile()) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                connection.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                        try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                        status = connection.getResponseCode();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                            if (in != null) {
                                copy(in, body);
                            }
                        }
                        answer = body.toByteArray();
                    } catch (Exception e) {
                        status = -1;
                    }
                }
                if (callback != null) {
                    callback.onLogSendCompleted(status, answer);
                }
            }
        }, "LoganThread").start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
