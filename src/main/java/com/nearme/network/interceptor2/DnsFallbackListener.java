/*
 * Wraps a RequestListener so an HttpDnsInterceptor also receives start and error events, but only
 * for requests its own shouldRetry accepts. The wrapped listener gets every event after the
 * interceptor, and retry decisions come from the wrapped listener alone.
 */
package com.nearme.network.interceptor2;

import com.nearme.network.httpdns.HttpDnsInterceptor;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestListener;

public final class DnsFallbackListener implements RequestListener {
    private RequestListener listener;
    private HttpDnsInterceptor httpDnsService;
    public DnsFallbackListener(RequestListener listener, HttpDnsInterceptor httpDnsService) {
        this.listener = listener;
        this.httpDnsService = httpDnsService;
    }

    @Override
    public final void onRequestStart(NetRequest request) {
        // Here the interceptor's shouldRetry only filters which requests it is told about; it has
        // no effect on the result of shouldRetry below.
        if (httpDnsService.shouldRetry(request)) {
            httpDnsService.onRequestStart(request);
        }
        listener.onRequestStart(request);
    }

    @Override
    public final void onRequestError(NetRequest request, NetworkResponse response, Exception error) {
        if (httpDnsService.shouldRetry(request)) {
            httpDnsService.onRequestError(request, response, error);
        }
        listener.onRequestError(request, response, error);
    }

    @Override
    public final boolean shouldRetry(NetRequest request) {
        return listener.shouldRetry(request);
    }
}
