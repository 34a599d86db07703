/*
 * Base for requests that turn a raw network response into a typed result of type T; the
 * one-argument constructor uses method code 0.
 */
package com.nearme.network.internal;

public abstract class BaseRequest<T> extends NetRequest {
    public BaseRequest(String url) {
        this(0, url);
    }

    public BaseRequest(int method, String url) {
        super(method, url);
    }

    public abstract T parseNetworkResponse(NetworkResponse response);
}
