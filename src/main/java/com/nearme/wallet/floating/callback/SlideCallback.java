/*
 * Pair of hooks for animating a floating view onto and off the screen; SlideAnimator implements
 * both.
 */
package com.nearme.wallet.floating.callback;

import com.nearme.wallet.floating.AbstractDragFloatingView;

public interface SlideCallback {
    /**
     * Slide in callback.
     */
    void onSlideIn(AbstractDragFloatingView floatingView);

    /**
     * Slide out callback.
     */
    void onSlideOut(AbstractDragFloatingView floatingView);
}
