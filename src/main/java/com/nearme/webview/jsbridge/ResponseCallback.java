/*
 * Receives either the response string or the error from a bridge call.
 */
package com.nearme.webview.jsbridge;

public interface ResponseCallback {
    void onResult(String responseData);

    void onError(Throwable error);
}
