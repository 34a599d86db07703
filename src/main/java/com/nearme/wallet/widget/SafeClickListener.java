package com.nearme.wallet.widget;

import android.view.View;

/** A click listener that ignores a second click within half a second of the first. */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
