/*
 * Keeps the sign activity and its Window for use as a HeadZoomScrollView scroll listener, but
 * overrides no listener methods of its own.
 */
package com.privevik;

import android.view.Window;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.heytap.uccreditlib.widget.HeadZoomScrollView;

public class HeadZoomWindowListener implements HeadZoomScrollView.ScrollListener {
    public final CreditSignMainActivity activity;
    public final Window window;

    public HeadZoomWindowListener(CreditSignMainActivity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }
}
