/*
 * Turns the outcome of RealNameAuthChecker into a BusCallback result. A verified user gives
 * onSuccess(null). An unverified user gives onSuccess("GOTO_REAL_NAME") when no hint is provided,
 * and otherwise onFailure with the Boolean status as code and the hint as message.
 */
package com.nearme.wallet.entrance.card;

import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.entrance.callback.AddressSelectListener;

final class RealNameResultCallback implements AddressSelectListener {
    final BusCallback callback;
    final EntranceCardManager manager;

    RealNameResultCallback(final EntranceCardManager cardManager, final BusCallback busCallback) {
        this.manager = cardManager;
        this.callback = busCallback;
    }
    @Override
    public final void onResult(final Object identityStatus, final Object authStatusHint) {
        // identityStatus must be a non-null Boolean; the cast and unboxing throw otherwise.
        if ((Boolean)identityStatus) {
            callback.onSuccess(null);
        } else {
            if (authStatusHint == null) {
                callback.onSuccess("GOTO_REAL_NAME");
                return;
            }
            callback.onFailure(identityStatus, (String) authStatusHint);
        }
    }
}
