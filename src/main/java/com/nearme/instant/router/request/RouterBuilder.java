package com.nearme.instant.router.request;

import com.nearme.instant.router.Instant;
import com.nearme.instant.router.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects what a request carries. A query that is a full URI is sent as it is (DirectRequest);
 * otherwise it is turned into an oaps://instant URI (OapsRequest).
 */
@SuppressWarnings("rawtypes")
public final class RouterBuilder {
    Map params = new HashMap();
    Map headers = new HashMap();
    Map extras = new HashMap();
    Map options = new HashMap();
    Callback callback;
    String query;

    public RouterBuilder(String query, Callback callback) {
        this.query = query;
        this.callback = callback;
    }

    public Instant.Req build() {
        if (query != null && query.contains("://")) {
            return new DirectRequest(this);
        }
        return new OapsRequest(this);
    }
}
