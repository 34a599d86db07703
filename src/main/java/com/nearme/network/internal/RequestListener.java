package com.nearme.network.internal;

public interface RequestListener {
    void onRequestError(Request2 request2, NetworkResponse networkResponse, Exception exc);

    void onRequestStart(Request2 request);

    /**
     * Asked whether the given request should be tried again.
     */
    boolean shouldRetry(Request2 request2);
}
