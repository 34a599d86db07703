/*
 * Sends one JSON POST over HttpURLConnection with the feedback headers and reads the whole reply
 * into memory. A status other than 200 or any I/O error yields null, and an opened connection is
 * disconnected in every case.
 */
package com.customer.feedback.sdk.net;

import android.content.Context;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a JSON body to the feedback server.
 */
public class HttpMultipartRequest {
    private static final String TAG = "HttpMultipartRequest";

    /** The response body, or null when the request failed. */
    public static byte[] doJsonPost(Context context, String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read may each wait up to 30 seconds, and Android forbids network access
            // on the main thread, so callers must run this on a background thread.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Headers from HeaderInfoHelper are set after Content-Type, so one with the same name
            // would replace it.
            for (Map.Entry<String, String> entry : HeaderInfoHelper.getHeader(context, true).entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Only exactly 200 counts as success; e.g. 201 or 204 also returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "post failed: " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                return body.toByteArray();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "post failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
