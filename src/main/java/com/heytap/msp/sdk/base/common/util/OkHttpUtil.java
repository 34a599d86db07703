/*
 * Holds the one OkHttp client the SDK's HTTP helpers share, with a 15 s connect and 30 s read
 * timeout, and scans its dispatcher for a call to a given URL.
 */
package com.heytap.msp.sdk.base.common.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The MSP SDK's HTTP client, and whether a URL is already being fetched.
 */
public class OkHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpUtil() {
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static boolean isInCallQueue(String url) {
        if (url == null) {
            return false;
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (url.equals(call.request().url().toString())) {
                return true;
            }
        }
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (url.equals(call.request().url().toString())) {
                return true;
            }
        }
        return false;
    }
}
