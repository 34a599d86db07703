/*
 * Collects request fields through chained setters that return T, so a subclass chain keeps its own
 * type. build then turns the collected fields into an OKHttpRequestCall.
 */
package com.heytap.accountsdk.net.security.request;

import java.util.Map;

/**
 * Collects a request's URL, tag, headers and parameters, then builds it.
 */
public abstract class AbstractOKHttpBuilder<T extends AbstractOKHttpBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        // This unchecked cast holds only when the subclass passes its own type as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public abstract OKHttpRequestCall build();
}
