/*
 * Issues asynchronous GETs on the shared client, and reports whether a URL is already running or
 * queued there so callers can skip a duplicate fetch.
 */
package com.heytap.msp.sdk.base.common.util;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * GETs from the MSP servers.
 */
public class HttpUtil {
    private HttpUtil() {
    }

    public static boolean isUrlInCallQueue(String url) {
        return OkHttpUtil.isInCallQueue(url);
    }

    public static void sendRequest(String url, Callback callback) {
        OkHttpUtil.getOkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }
}
