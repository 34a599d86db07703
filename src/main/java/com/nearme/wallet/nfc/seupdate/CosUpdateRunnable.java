/*
 * Body of the update thread: it fires onStart and fetches the CPLC if none is cached. For a CPLC
 * with the expected prefix it reads a COS version through CosUpgradeRunner. It then clears the
 * shared thread reference and reports onEnd with the stored version.
 */
package com.nearme.wallet.nfc.seupdate;

import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.nfc.seupdate.thales.CosUpgradeRunner;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

final class CosUpdateRunnable implements Runnable {
    final CosUpdateState state;

    CosUpdateRunnable(CosUpdateState cosUpdateState) {
        this.state = cosUpdateState;
    }

    @Override
    public final void run() {
        SeUpdateLog.log(5, "[seupd]", "seupd.start");
        for (CosUpdateListener listener : this.state.listeners) {
            listener.onStart();
        }
        try {
            try {
                // The CPLC arrives through a callback, so a one-count latch blocks this thread
                // until onResult stores it.
                if (this.state.cplc == null) {
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
                        @Override
                        public final void onResult(Object obj) {
                            CosUpdateRunnable.this.state.cplc = (String) obj;
                            countDownLatch.countDown();
                        }
                    });
                    countDownLatch.await();
                }
                if (this.state.cplc != null) {
                    // Any other CPLC leaves cosVersion unchanged, which is 0 on a new state.
                    if (this.state.cplc.startsWith("4750")) {
                        VersionProvider cosUpgradeRunner = new CosUpgradeRunner();
                        this.state.cosVersion = cosUpgradeRunner.getVersion();
                    }
                } else {
                    SeUpdateLog.log(6, "[seupd]", "_threadCOSUpdate.run() cplc is null");
                }
            } catch (Exception e) {
                SeUpdateLog.log(6, "[seupd]", "Exception : " + e.getMessage());
                e.printStackTrace();
            }
        } catch (Throwable th) {
            SeUpdateLog.log(5, "[seupd]", "seupd.terminated");
            CosUpdateState.clearUpdateThread();
            // iterate over a copy: listeners may unregister themselves in onEnd
            for (CosUpdateListener listener : new ArrayList<>(this.state.listeners)) {
                listener.onEnd(this.state.cosVersion);
            }
            throw th;
        }
        // Clearing the thread reference before onEnd makes isRunning false during the callbacks,
        // so a listener may start a new update from onEnd.
        SeUpdateLog.log(5, "[seupd]", "seupd.terminated");
        CosUpdateState.clearUpdateThread();
        // iterate over a copy: listeners may unregister themselves in onEnd
        for (CosUpdateListener listener : new ArrayList<>(this.state.listeners)) {
            listener.onEnd(this.state.cosVersion);
        }
    }
}
