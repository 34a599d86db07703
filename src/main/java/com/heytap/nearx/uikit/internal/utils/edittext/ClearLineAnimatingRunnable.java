/*
 * Runnable that, when run, marks the helper's line animation finished by clearing its
 * lineAnimating flag.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

public final class ClearLineAnimatingRunnable implements Runnable {
    final HintAnimationHelper helper;

    public ClearLineAnimatingRunnable(HintAnimationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        this.helper.lineAnimating = false;
    }
}
