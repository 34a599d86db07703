package com.nearme.wallet.bus.util.interfaces;

/**
 * Result of a card operation: a success with its result, a failure reported by the server (code
 * and message), or an error such as a network error (code and message).
 */
public interface BusCallback<R, FC, FM, EC, EM> {

    void onSuccess(R result);

    void onFailure(FC code, FM message);

    void onError(EC code, EM message);
}
