package com.heytap.msp.sdk.base.callback;

/**
 * Receives the answer of an MSP call, on the main thread.
 */
public interface Callback<T> {
    void callback(T response);
}
