/*
 * Pairs a CreditActivity with its Window in two final fields behind the empty WindowHolder
 * interface, with no behaviour of its own.
 */
package com.privevik;

import android.view.Window;

import com.heytap.uccreditlib.internal.CreditActivity;

public class ActivityWindowHolder implements WindowHolder {
    public final CreditActivity activity;
    public final Window window;

    public ActivityWindowHolder(CreditActivity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }
}
