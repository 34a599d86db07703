/*
 * Adds a press effect to a view through its touch listener. Pressing animates scale to 0.95 and
 * alpha to 0.8 over 200ms, and an update listener records the values reached. Lifting or
 * cancelling builds a fresh release animator from those recorded values back to 1, with a duration
 * scaled to how far the press got. attachTo must be called with the target, and it replaces any
 * touch listener the view already had.
 */
package com.nearme.wallet.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * 通用的点击缩放 helper
 */
public final class TouchScaleHelper {

    private static final long ANIMATION_DURATION_DOWN = 200L;
    private static final long ANIMATION_DURATION_UP = 200L;
    private static final float UP_SCALE_BASDE = 0.1f;
    /**
     * Latest animated values of pressAnimator, used as the starting point of the release so it
     * does not jump.
     */
    float currentScaleX;
    float currentScaleY;
    float currentAlpha;
    ObjectAnimator pressAnimator;
    ObjectAnimator releaseAnimator;

    public static TouchScaleHelper create() {
        return new TouchScaleHelper();
    }

    public final void attachTo(final View target) {
        if (target == null) {
            return;
        }
        initAnimators(target);
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if ((releaseAnimator != null) && (releaseAnimator.isRunning())) {
                            releaseAnimator.cancel();
                        }

                        // A press while the press animation is still running does not restart it.
                        if (!pressAnimator.isRunning()) {
                            pressAnimator.start();
                        }
                    }
                    break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (pressAnimator.isRunning()) {
                            pressAnimator.cancel();
                        }
                        // A new release is built only when none is running, so repeated up or
                        // cancel events do not restart it.
                        if ((releaseAnimator == null) || (!releaseAnimator.isRunning())) {
                            releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                                    PropertyValuesHolder.ofFloat("scaleX", currentScaleX, 1.0F),
                                    PropertyValuesHolder.ofFloat("scaleY", currentScaleY, 1.0F),
                                    PropertyValuesHolder.ofFloat("alpha", currentAlpha, 1.0F)
                            );

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                releaseAnimator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
                            } else {
                                releaseAnimator.setInterpolator(new LinearInterpolator());
                            }
                            // Scales 200ms by how far the scale went, measured against the 0.1
                            // base. A full press at 0.95 gives 200*0.05/0.1 = 100ms, and a release
                            // at 0.975 gives 50ms.
                            final long duration = (long) (ANIMATION_DURATION_UP * (1.0F - Math.max(currentScaleX, currentScaleY)) / UP_SCALE_BASDE);
                            releaseAnimator.setDuration(duration);
                            releaseAnimator.start();
                        }
                    }
                    break;
                    default:
                }
                // Returning false lets the view's own touch and click handling still run.
                return false;
            }
        });
    }

    private void initAnimators(View target) {
        // Both animators use the same curve, a PathInterpolator on API 21 and above and linear
        // timing below that.
        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(target
                , PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.95F)
                , PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.95F)
                , PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.8f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pressAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        } else {
            pressAnimator.setInterpolator(new LinearInterpolator());
        }
        pressAnimator.setDuration(ANIMATION_DURATION_DOWN);
        // Keeps the current values up to date so a release started mid-press begins where the
        // press stopped.
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScaleX = (Float) animation.getAnimatedValue("scaleX");
                currentScaleY = (Float) animation.getAnimatedValue("scaleY");
                currentAlpha = (Float) animation.getAnimatedValue("alpha");
            }
        });
    }

}
