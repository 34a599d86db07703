package com.nearme.nfc.apdu;

/**
 * Callback of a job whose outcome reaches its caller another way: only a failure of the job is
 * reported here, as onCallback.
 */
public abstract class ApduCallBack<T> implements ApduCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Object error) {
        onCallback();
    }

    public abstract void onCallback();
}
