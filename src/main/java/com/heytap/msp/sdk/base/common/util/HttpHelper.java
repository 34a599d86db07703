/*
 * Sends a JSON POST on the shared OkHttp client asynchronously; the caller's okhttp3 Callback gets
 * the result on OkHttp's worker thread.
 */
package com.heytap.msp.sdk.base.common.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts JSON to the MSP servers.
 */
public class HttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private HttpHelper() {
    }

    public static void request(String url, String json, Callback callback) {
        // A null body is sent as an empty string, so the call is still made.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build();
        OkHttpUtil.getOkHttpClient().newCall(request).enqueue(callback);
    }
}
