/*
 * Receives a job's outcome: a typed result, or an error object of any type.
 */
package com.nearme.nfc.apdu;

public interface ApduCallback<T> {
    void onSuccess(T result);
    void onError(Object error);
}
