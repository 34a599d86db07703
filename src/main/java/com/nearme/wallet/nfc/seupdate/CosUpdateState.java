/*
 * Shared state for one update: the cached CPLC, the registered listeners and the last COS version,
 * plus a static thread reference that isRunning checks across all instances.
 */
package com.nearme.wallet.nfc.seupdate;

import java.util.ArrayList;
import java.util.List;

public final class CosUpdateState {
    static Thread updateThread;
    String cplc = null;
    final List<CosUpdateListener> listeners = new ArrayList<>();
    int cosVersion = 0;

    static Thread clearUpdateThread() {
        updateThread = null;
        return null;
    }

    public static boolean isRunning() {
        Thread thread = updateThread;
        return thread != null && thread.isAlive();
    }
}
