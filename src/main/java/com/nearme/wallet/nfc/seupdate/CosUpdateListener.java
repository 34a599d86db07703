/*
 * Callbacks around one update run: onStart comes first, then onEnd with the resulting COS version.
 */
package com.nearme.wallet.nfc.seupdate;

public interface CosUpdateListener {
    void onStart();
    void onEnd(int i);
}
