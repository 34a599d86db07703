package com.nearme.wallet.entrance.card;

import android.app.Activity;

/**
 * Holds an Activity passed in at construction.
 */
public final class ActivityHolder {
    Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
