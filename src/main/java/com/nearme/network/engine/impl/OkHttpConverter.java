/*
 * Translates between okhttp objects and this network layer's own request and response types.
 * toNetworkResponse copies the status, protocol, headers and URL from an okhttp Response and
 * exposes its body as a stream. toRequestBody turns a NetRequestBody into an okhttp RequestBody
 * for POST and PUT. OkHttpEngine calls toRequestBody while building each request and
 * toNetworkResponse on the final reply that is not followed as a redirect.
 */
package com.nearme.network.engine.impl;

import android.text.TextUtils;

import com.nearme.network.body.FileRequestBody;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.internal.NetworkResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Converts okhttp3.Response to NetworkResponse and NetRequestBody to okhttp3.RequestBody.
 */
public final class OkHttpConverter {

    public static NetworkResponse toNetworkResponse(Response response) throws IOException {
        if (response == null) {
            return null;
        }

        NetworkResponse networkResponse = new NetworkResponse();
        networkResponse.protocol = response.protocol().toString();
        // A 304 reply is flagged as notModified in addition to keeping its status code.
        networkResponse.notModified = response.code() == HttpURLConnection.HTTP_NOT_MODIFIED;
        networkResponse.statusCode = response.code();

        networkResponse.statusMsg = response.message();

        Headers headers = response.headers();
        // The headers map is left unset when the response has no headers. Repeated header names
        // collapse to the last value in the HashMap, so of two Set-Cookie headers only the second
        // is kept.
        if (headers != null && headers.size() != 0) {
            networkResponse.headers = new HashMap<>(headers.size());
            for (int i = 0; i < headers.size(); i++) {
                networkResponse.headers.put(headers.name(i), headers.value(i));
            }
        }

        ResponseBody body = response.body();
        if (body != null) {
            // The body is not read here: the wrapper reads from it on demand, and closing the
            // wrapper closes the okhttp body.
            ResponseBodyInputStream inputStream = new ResponseBodyInputStream(body);
            networkResponse.updateInputStream(inputStream);
        }
        // The URL is taken from the request that produced this response.
        networkResponse.setUrl(response.request().url().url().toString());
        return networkResponse;
    }

    /**
     * NetworkRequestBody convert to okhttp3.RequestBody.
     */
    public static RequestBody toRequestBody(NetRequestBody requestBody) throws IOException {
        if (requestBody == null) {
            throw new IOException("body is null");
        }
        MediaType mediaType;
        // A null or empty type falls back to the protostuff content type with UTF-8.
        if (!TextUtils.isEmpty(requestBody.getType())) {
            mediaType = MediaType.parse(requestBody.getType());
        } else {
            mediaType = MediaType.parse("application/x-protostuff; charset=UTF-8");
        }

        if (requestBody instanceof FileRequestBody) {
            // A file body is streamed from its file only when it has no in-memory content; when
            // content is present, the content is used instead.
            if (((FileRequestBody) requestBody).getContent() == null
                    && ((FileRequestBody) requestBody).file != null) {
                return RequestBody.create(mediaType, ((FileRequestBody) requestBody).file);
            }
        }

        // A body with neither content nor a usable file fails with an IOException, which makes the
        // whole request fail.
        if (requestBody.getContent() == null) {
            throw new IOException("body content is null!");
        } else {
            return RequestBody.create(mediaType, requestBody.getContent());
        }
    }
}
