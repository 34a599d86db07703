/*
 * Runs lineAnimator from 0 to the edit text's current width and sets lineStarted; lineAnimator
 * must already exist.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

public final class LineStartRunnable implements Runnable {
    final HintAnimationHelper helper;

    public LineStartRunnable(HintAnimationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        this.helper.lineAnimator.setIntValues(new int[]{0, helper.editText.getWidth()});
        this.helper.lineAnimator.start();
        this.helper.lineStarted = true;
    }
}
