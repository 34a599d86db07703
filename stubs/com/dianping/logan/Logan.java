// Stand-in for Logan's upload entry (see a_2.java): s(url, day, headers, callback) posts that day's
// log file to the URL with the headers, and tells the callback the HTTP status and the answer.
package com.dianping.logan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class Logan {

    private Logan() {
    }

    public static void s(final String url, final String day, final Map<String, String> headers,
                         final SendLogCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                byte[] answer = null;
                a_2.a();
                File file = a_2.dayFile(day);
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
