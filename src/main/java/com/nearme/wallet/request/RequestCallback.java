package com.nearme.wallet.request;

import com.nearme.transaction.UiTransactionListener;

import java.util.Objects;

/**
 * A request listener called on the main thread. onSuccess also tells whether the result equals the
 * one this callback received last, so a screen can skip redrawing the same data.
 */
public abstract class RequestCallback<T> extends UiTransactionListener<T> {
    private T lastResult;

    @Override
    public void onTransactionSuccessUI(int requestCode, int serialId, Object from, T data) {
        boolean equal = lastResult != null && Objects.equals(lastResult, data);
        lastResult = data;
        onSuccess(requestCode, serialId, from, data, equal);
    }

    @Override
    public void onTransactionFailedUI(int requestCode, int serialId, Object code, Object from) {
        onFailure(requestCode, serialId, code, from);
    }

    public void onSuccess(int requestCode, int serialId, Object from, T result, boolean equalToLast) {
    }

    public void onFailure(int requestCode, int serialId, Object code, Object error) {
    }
}
