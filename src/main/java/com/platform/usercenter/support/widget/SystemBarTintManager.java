package com.platform.usercenter.support.widget;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets the window draw the status bar's background, so the screen can tint it.
 */
public class SystemBarTintManager {
    public SystemBarTintManager(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
