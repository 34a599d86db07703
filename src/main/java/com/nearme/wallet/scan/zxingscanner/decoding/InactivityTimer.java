package com.nearme.wallet.scan.zxingscanner.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner after five minutes without activity, so a forgotten screen does not keep the
 * camera running. onActivity restarts the countdown, onPause stops it, shutdown ends it for good.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;
    private boolean shutdown;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        this.finishTask = new FinishListener(activity);
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishTask);
        if (!shutdown) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishTask);
    }
}
