/*
 * Holds the URL, tag, parameters and headers of one request and turns them into an OkHttp Request.
 * generateRequest first asks the subclass for a body, then hands it to the subclass's
 * buildRequest, which can start from newBuilder. build() only wraps this object in an
 * OKHttpRequestCall; nothing is built until the call runs.
 */
package com.heytap.accountsdk.net.security.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request to build: URL, tag, parameters and headers; subclasses give the body and the
 * method.
 */
public abstract class OKHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;

    protected OKHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    protected Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null && !headers.isEmpty()) {
            // Headers are added with add, not set, so every map entry becomes one header line, and
            // assigning builder.headers replaces any headers the builder held.
            Headers.Builder headerBuilder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
            builder.headers(headerBuilder.build());
        }
        return builder;
    }

    public Request generateRequest() {
        return buildRequest(buildRequestBody());
    }

    public String getTag() {
        // Callbacks receive the URL when no tag was set.
        return tag == null ? url : String.valueOf(tag);
    }

    public OKHttpRequestCall build() {
        return new OKHttpRequestCall(this);
    }
}
