/*
 * Singleton front for the COS update: it keeps listeners in its CosUpdateState and starts
 * CosUpdateRunnable over that state on a new background thread. The thread reference sits in a
 * static field of CosUpdateState, so the running check is shared by all state objects.
 */
package com.nearme.wallet.nfc.seupdate;

public class CosUpdateManager {
    private static CosUpdateManager instance = new CosUpdateManager();
    CosUpdateState state = new CosUpdateState();

    public final void startUpdate() {
        CosUpdateState cosUpdateState = this.state;
        // A null state or a live update thread makes the call a no-op.
        if (cosUpdateState == null || CosUpdateState.isRunning()) {
            return;
        }
        try {
            // A stored reference to a finished thread also blocks a new start, and the runnable
            // clears it when it ends.
            if (CosUpdateState.updateThread == null) {
                CosUpdateState.updateThread = new Thread(new CosUpdateRunnable(cosUpdateState));
                CosUpdateState.updateThread.start();
                return;
            }
            SeUpdateLog.log(5, "[seupd]", "a COSUpdate thread already running !");
        } catch (Exception e) {
            SeUpdateLog.log(6, "[seupd]", "Exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void addListener(CosUpdateListener cosUpdateListener) {
        CosUpdateState cosUpdateState = this.state;
        try {
            if (cosUpdateListener != null) {
                // Duplicates are logged and ignored, so each listener is notified once per event.
                if (cosUpdateState.listeners.contains(cosUpdateListener)) {
                    SeUpdateLog.log(5, "[seupd]", "Already registered !");
                } else {
                    cosUpdateState.listeners.add(cosUpdateListener);
                }
            } else {
                SeUpdateLog.log(5, "[seupd]", "cosUpdateRunnerEvent is null !");
            }
        } catch (Exception e) {
            SeUpdateLog.log(5, "[seupd]", "Exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    private CosUpdateManager() {
    }

    public static CosUpdateManager getInstance() {
        if (instance == null) {
            synchronized (CosUpdateManager.class) {
                if (instance == null) {
                    instance = new CosUpdateManager();
                }
            }
        }
        return instance;
    }
}
