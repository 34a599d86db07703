/*
 * Logs through NetLog under the "network" tag: a debug line when a request starts, and a warning
 * when it fails, giving the URL, the status code (-1 when there is no response) and the error.
 * shouldRetry returns true for every request, so this callback never blocks a retry.
 */
package com.nearme.network.interceptor;

import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestCallback;
import com.nearme.network.util.NetLog;

/**
 * Logs each request as it starts, and its failures with the HTTP status when there is one.
 */
public final class CommonInterceptor implements RequestCallback {

    @Override
    public final boolean shouldRetry(NetRequest request) {
        return true;
    }

    @Override
    public final void onRequestStart(NetRequest request) {
        if (request != null) {
            NetLog.debug("network", "request start: " + request.getUrl());
        }
    }

    @Override
    public final void onRequestError(NetRequest request, NetworkResponse response, Exception error) {
        // A null request logs its URL as "null" instead of throwing.
        NetLog.warn("network", "request failed: " + (request == null ? null : request.getUrl())
                + ", code: " + (response == null ? -1 : response.getCode()) + ", error: " + error);
    }
}
