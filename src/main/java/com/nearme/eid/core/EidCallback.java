/*
 * Two-outcome callback: an error code with message, or a typed result.
 */
package com.nearme.eid.core;

public interface EidCallback<T> {
    void onError(String errorCode, String errorMsg);

    void onResult(T result);
}
