package com.platform.usercenter.common.lib.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within MIN_CLICK_DELAY_TIME ms of the last one.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime == 0 || now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
