// Stand-in for the Logan logger (named a_2 in the minified build; the real one writes encrypted,
// compressed logs through a native library). This one appends plain lines to one file per day,
// named yyyy-MM-dd, in the configured log folder: a(config) sets it up, a(line, type) writes,
// a() flushes, a(days, task) hands each existing day file to the upload task on a background
// thread, b() gives the size of each day file.
package com.dianping.logan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private static b_2 config;
    private static g listener;
    private static Writer writer;
    private static String writerDay;

    private a_2() {
    }

    public static synchronized void a(b_2 loganConfig) {
        config = loganConfig;
        new File(config.logPath).mkdirs();
        status("init", 0);
    }

    public static void a(g statusListener) {
        listener = statusListener;
    }

    private static void status(String cmd, int code) {
        if (listener != null) {
            listener.a(cmd, code);
        }
    }

    public static synchronized void a(String log, int type) {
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

    public static synchronized void a() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                status("flush", -1);
            }
        }
    }

    public static void a(final String[] days, final k task) {
        if (config == null || days == null || task == null) {
            return;
        }
        a();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String day : days) {
                    File file = new File(config.logPath, day);
                    if (file.isFile()) {
                        task.a(file);
                    }
                }
            }
        }, "LoganThread").start();
    }

    public static Map<String, Long> b() {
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

    static File dayFile(String day) {
        return config == null ? null : new File(config.logPath, day);
    }
}
