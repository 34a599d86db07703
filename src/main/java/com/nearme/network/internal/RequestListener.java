/*
 * Callbacks for a request's start and failure, plus a per-request retry decision.
 */
package com.nearme.network.internal;

public interface RequestListener {
    void onRequestError(NetRequest request2, NetworkResponse networkResponse, Exception exc);

    void onRequestStart(NetRequest request);

    boolean shouldRetry(NetRequest request2);
}
