/*
 * Secure-element job that hands each response back to the inherited loop(); submitAndWait posts a
 * latch countdown and then enqueues itself on the shared ApduManager, without blocking the caller.
 */
package com.nearme.wallet.nfc.seupdate;

import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.LoopLockJob;
import com.nearme.nfc.oma.SecureElement;

import java.util.concurrent.CountDownLatch;

public final class CosUpdateJob extends LoopLockJob<Void> {
    @Override
    public final void onResponse(SecureElement secureElement) {
        loop();
    }

    public final void submitAndWait(final CountDownLatch countDownLatch) {
        post(new Runnable() {
            @Override
            public final void run() {
                countDownLatch.countDown();
            }
        });
        ApduManager.getInstance().enqueueJob(this);
    }
}
