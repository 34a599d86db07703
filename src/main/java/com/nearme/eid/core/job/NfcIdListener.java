/*
 * Hands the CPLC read result, as nfcId, to an applet query answered by the engine's current
 * DigitalIdListener.
 */
package com.nearme.eid.core.job;

import com.nearme.nfc.callback.GetCplcTask;

final class NfcIdListener extends GetCplcTask {
    final CardCheckCallback owner;

    NfcIdListener(CardCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCplcResult(String nfcId) {
        new EidRequestServiceImpl().queryApplet(nfcId, owner.engine.mDigitalIdListener);
    }
}
