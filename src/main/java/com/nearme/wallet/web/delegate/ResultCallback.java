/*
 * Two-outcome callback: onResult with typed data, or onError with a message.
 */
package com.nearme.wallet.web.delegate;

public interface ResultCallback<T> {
    public void onResult(T data);

    public void onError(String msg);
}
