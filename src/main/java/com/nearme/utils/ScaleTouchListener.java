/*
 * Gives a group of views a shared press feedback when used as a touch listener. On down, each view
 * is scaled by its own ViewScaleAnimator, and on up or cancel, all views are scaled back. When
 * consumeTouch is true, the listener consumes the events and performs the click itself on a real
 * release. Otherwise it returns false and lets the touched view handle the click.
 */
package com.nearme.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * @Title: ScaleTouchListener
 * @Package com.nearme.utils
 */

public final class ScaleTouchListener implements View.OnTouchListener {
    /**
     * views and scalers are parallel arrays, with scalers[i] animating views[i].
     */
    View[] views;
    ViewScaleAnimator[] scalers;
    /**
     * Prevents more than one click per gesture; it is reset on each ACTION_DOWN.
     */
    private boolean clicked = false;
    long lastTouchTime;
    int touchIndex;
    private boolean consumeTouch;
    private boolean fadeOnRelease;

    public ScaleTouchListener(View[] views, boolean consumeTouch) {
        // The public constructor always turns fadeOnRelease off.
        this(views, consumeTouch, false);
    }

    private ScaleTouchListener(View[] views, boolean consumeTouch,
                               boolean fadeOnRelease) {
        this.views = views;
        this.touchIndex = 0;
        this.consumeTouch = consumeTouch;
        this.fadeOnRelease = fadeOnRelease;
        // One animator is created eagerly per view, so views and its elements must be non-null.
        scalers = new ViewScaleAnimator[views.length];
        for (int i = 0; i < views.length; i++) {
            scalers[i] = new ViewScaleAnimator(views[i]);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN, UP and CANCEL are handled. Moves and secondary-pointer actions change nothing
        // and just return consumeTouch.
        int action = event.getAction();
        boolean shouldRelease = false;
        boolean isUp = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                clicked = false;
                if (scalers != null) {
                    lastTouchTime = System.currentTimeMillis();
                    for (ViewScaleAnimator scaler : scalers) {
                        if (scaler != null) {
                            // With fadeOnRelease, the fraction of the press animator drives the
                            // alpha of all views, taking it from 0 to 1 during the press.
                            if (fadeOnRelease) {
                                scaler.pressDown(animation -> {
                                    float value = animation.getAnimatedFraction();
                                    for (View view : ScaleTouchListener.this.views) {
                                        view.setAlpha(value);
                                    }
                                });
                            } else {
                                scaler.pressDown();
                            }
                        }
                    }
                }
                break;
            // A cancel releases the views but never clicks.
            case MotionEvent.ACTION_CANCEL:
                shouldRelease = true;
                break;
            case MotionEvent.ACTION_UP:
                shouldRelease = true;
                isUp = true;
                break;
        }
        if (shouldRelease) {
            // only a real release (not a cancel) counts as a click
            // when the touch is not consumed, the view's own touch handling performs the click
            if (isUp && !clicked && consumeTouch) {
                clicked = true;
                v.performClick();
            }
            if (scalers != null) {
                lastTouchTime = System.currentTimeMillis();
                for (ViewScaleAnimator scaler : scalers) {
                    if (scaler != null) {
                        // An empty anonymous instance is enough, because AnimationEndCallback
                        // declares no methods.
                        scaler.release(new ViewScaleAnimator.AnimationEndCallback() {
                        });
                    }
                }
            }

        }
        // Returning true stops the view's own click handling, which is why the click is performed
        // manually above.
        return consumeTouch;
    }
}
