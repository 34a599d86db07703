/*
 * Plays the platform's virtual-key haptic tick on a view; the view must not be null.
 */
package com.heytap.nearx.uikit.internal.utils;

import android.view.HapticFeedbackConstants;
import android.view.View;

/** A short tick under the finger. */
public final class HapticFeedbackHelper {
    private HapticFeedbackHelper() {
    }

    public static void performFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
