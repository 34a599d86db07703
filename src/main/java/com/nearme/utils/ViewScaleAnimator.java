/*
 * Drives a press-feedback scale on one view. pressDown shrinks it to 98% over 66 ms, and release
 * grows it back to full size from its current scale over 66 ms. scaleX and scaleY follow animator
 * updates, so a release that interrupts a press starts from the partly shrunk size rather than
 * jumping. Starting either animation cancels the other if it is still running.
 */
package com.nearme.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.nearme.common.util.AppUtil;
import com.platform.usercenter.utils.DensityUtil;

/**
 * @Title: ViewScaleAnimator
 * @Package com.nearme.utils
 */

public final class ViewScaleAnimator {
    /**
     * Caches the view size, which ensureSize reads lazily.
     */
    protected View view;
    protected int width, height;
    protected float scaleX, scaleY;
    protected AnimatorSet pressAnimator;
    protected AnimatorSet releaseAnimator;
    /**
     * Converted from dp with the application context at class load, so AppUtil must already hold
     * its context when this class is first used.
     */
    public static final long SMALL_MARGIN_PX = DensityUtil.dip2px(AppUtil
            .getAppContext(), 3f);
    public static final long LARGE_MARGIN_PX = DensityUtil.dip2px(AppUtil
            .getAppContext(), 5f);

    public ViewScaleAnimator(View view) {
        this.view = view;
    }

    private void startPress(ValueAnimator.AnimatorUpdateListener listener) {
        pressAnimator = new AnimatorSet();
        boolean sizeChanged = ensureSize();
        if (sizeChanged) {
            scaleX = 1f;
            scaleY = 1f;
        }
        // The press always starts from full size, even if a release was still in progress.
        scaleX = 1f;
        scaleY = 1f;
        float fromX = 1f;
        float fromY = 1f;
        float toX = 0.98f;
        float toY = 0.98f;
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view,
                "scaleX", fromX, toX);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view,
                "scaleY", fromY, toY);

        pressAnimator.setDuration(66);
        pressAnimator.setInterpolator(createInterpolator(true));
        pressAnimator.playTogether(scaleAnimatorX, scaleAnimatorY);
        // Only the X animator forwards updates to the caller's listener, so its progress drives
        // any caller effect, such as the fade in ScaleTouchListener.
        scaleAnimatorX.addUpdateListener(animation -> {
            scaleX = (float) animation.getAnimatedValue();
            if (listener != null) {
                listener.onAnimationUpdate(animation);
            }
        });
        scaleAnimatorY.addUpdateListener(animation -> {
            scaleY = (float) animation.getAnimatedValue();
        });
        // Cancels a running release just before the press starts, so that the two sets never write
        // the scale at the same time.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        pressAnimator.start();
    }


    public final void pressDown() {
        ensureSize();
        startPress(null);
    }

    public final void pressDown(ValueAnimator.AnimatorUpdateListener listener) {
        ensureSize();
        startPress(listener);
    }

    public final void release(AnimationEndCallback callback) {
        // Cancels a running press first, so its updates stop changing scaleX and scaleY before
        // they are captured as start values.
        if (pressAnimator != null && pressAnimator.isRunning() && pressAnimator.isStarted()) {
            pressAnimator.cancel();
        }
        ensureSize();
        // For example, if the press had reached 0.99, the release animates from 0.99 to 1.
        float nowX = this.scaleX;
        float nowY = this.scaleY;
        float targetX = 1f;
        float targetY = 1f;
        releaseAnimator = new AnimatorSet();

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", nowX, targetX);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", nowY, targetY);

        releaseAnimator.setDuration(66);
        releaseAnimator.setInterpolator(createInterpolator(false));
        releaseAnimator.playTogether(scaleAnimatorX, scaleAnimatorY);

        scaleAnimatorX.addUpdateListener(animation -> scaleX = (float) animation.getAnimatedValue());
        scaleAnimatorY.addUpdateListener(animation -> scaleY = (float) animation.getAnimatedValue());
        scaleAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        releaseAnimator.start();

    }

    /**
     * Reads the view's size only while it has not been stored yet.
     *
     * @return <tt>true</tt> if the width/height of the view was read now.
     */
    private boolean ensureSize() {
        // A zero width or height counts as not yet measured, so the size is re-read on each call
        // until the view has been laid out.
        if (width != 0 && height != 0) {
            return false;
        }
        height = view.getHeight();
        width = view.getWidth();
        return true;
    }

    public interface AnimationEndCallback {
    }

    /**
     * The press uses 0.1 and the release uses 0.25 for the x of the second control point. Both
     * share the first control point (0.25, 0.1) and an end y of 1, set by BezierInterpolator.
     */
    private static BezierInterpolator createInterpolator(boolean in) {
        if (in) {
            return new BezierInterpolator(0.1f);
        } else {
            return new BezierInterpolator(0.25f);
        }
    }

}
