/*
 * Handles the card check that leads to a digital-ID lookup. A present card installs a
 * DigitalIdListener on the engine, then starts an NfcIdListener that reads the CPLC and queries
 * the applet; anything else returns notOpenedParams.
 */
package com.nearme.eid.core.job;

import com.nearme.eid.core.EidCallback;

final class CardCheckCallback implements EidCallback {
    final EidSignEngine engine;
    final EidCallback callback;

    CardCheckCallback(EidSignEngine engine, EidCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public void onResult(Object arg0) {
        Boolean isExist = (Boolean) arg0;
        if (isExist != null && isExist) {
            // This must be set before NfcIdListener starts, because NfcIdListener reads
            // engine.mDigitalIdListener when its CPLC result arrives.
            engine.mDigitalIdListener = engine.new DigitalIdListener(callback);

            new NfcIdListener(this).start();
            return;
        }

        callback.onResult(engine.notOpenedParams);
    }

    @Override
    public void onError(String code, String msg) {
        callback.onResult(engine.notOpenedParams);
    }
}
