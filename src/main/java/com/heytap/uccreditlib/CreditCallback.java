package com.heytap.uccreditlib;

/**
 * The result of a credits request: a code and a URL or message. A failure is ignored unless
 * the caller wants it.
 */
public interface CreditCallback {
    void onSuccess(int code, String result);

    default void onFailed(int errorCode, String message) {
    }
}
