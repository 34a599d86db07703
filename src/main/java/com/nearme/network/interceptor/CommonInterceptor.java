package com.nearme.network.interceptor;

import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request2;
import com.nearme.network.internal.RequestCallback;
import com.nearme.network.util.NetLog;

/**
 * Logs each request as it starts, and its failures with the HTTP status when there is one.
 */
public final class CommonInterceptor implements RequestCallback {

    @Override
    public final boolean shouldRetry(Request2 request) {
        return true;
    }

    @Override
    public final void onRequestStart(Request2 request) {
        if (request != null) {
            NetLog.debug("network", "request start: " + request.getUrl());
        }
    }

    @Override
    public final void onRequestError(Request2 request, NetworkResponse response, Exception error) {
        NetLog.warn("network", "request failed: " + (request == null ? null : request.getUrl())
                + ", code: " + (response == null ? -1 : response.getCode()) + ", error: " + error);
    }
}
