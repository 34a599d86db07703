package com.platform.usercenter.support.net.toolbox;

import java.util.Collections;
import java.util.Map;

/**
 * The raw answer of one request: status code, body, headers, whether it was "not modified", and
 * the server time spent on it.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }
}
