/*
 * Exception that carries a network failure's error code and, when available, the response it came
 * from. The code defaults to -1. It is taken from the response when one is given, or copied from a
 * wrapped BaseDALException; getResponseCode returns the same value. getMessage builds its text
 * from the response body only when there is no cause.
 */
package com.nearme.network.internal;

import com.nearme.network.exception.BaseDALException;

import java.io.IOException;
import java.util.Map;

public class NetWorkError extends BaseDALException {
    private int errorCode;
    private NetworkResponse networkResponse;

    public NetWorkError(NetworkResponse response) {
        this.errorCode = -1;
        if (response != null) {
            this.networkResponse = response;
            this.errorCode = response.getCode();
        }
    }

    public NetWorkError(Throwable cause, NetworkResponse response) {
        // The cause constructor runs first, so a response code, when present, overrides a code
        // copied from a wrapped BaseDALException.
        this(cause);
        if (response != null) {
            this.networkResponse = response;
            this.errorCode = response.getCode();
        }
    }

    public NetWorkError(Throwable cause) {
        super(cause);
        this.errorCode = -1;
        if (cause instanceof BaseDALException) {
            this.errorCode = ((BaseDALException) cause).getErrorCode();
        }
    }

    @Override // com.nearme.network.exception.BaseDALException
    public int getErrorCode() {
        return this.errorCode;
    }

    public int getResponseCode() {
        return getErrorCode();
    }

    public final Map<String, String> getResponseHeaders() {
        return this.networkResponse.headers;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        // The body is decoded as UTF-8 and appended right after the code with no separator: code
        // 500 with body 'oops' gives 'network error#responseCode:500oops'. Without data, or on a
        // decode error, the superclass message is used.
        if (getCause() == null) {
            try {
                if (this.networkResponse != null && this.networkResponse.getData() != null) {
                    return "network error#responseCode:" + this.networkResponse.getCode() + new String(this.networkResponse.getData(), "UTF-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.getMessage();
    }
}
