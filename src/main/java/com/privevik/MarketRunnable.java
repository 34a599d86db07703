package com.privevik;

import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;

/**
 * Loads the market page again; run after a timeout retry or a sign-in change.
 */
public class MarketRunnable implements Runnable {
    public final UserCreditsMarketActivity activity;

    public MarketRunnable(UserCreditsMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        UserCreditsMarketActivity.callLoadMarketUrl(activity);
    }
}
