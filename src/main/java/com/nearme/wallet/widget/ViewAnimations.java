package com.nearme.wallet.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Shared animators for showing and hiding the QR views; they use a 0.0625 time scale on the
 * frame-style counts.
 */
public final class ViewAnimations {

    /**
     * slide animation
     * @param view the view which will do the animation
     * @param moveUp true to slide from moveDistance to 0, false to slide from 0 to moveDistance
     * @param moveDistance move distance
     */
    public static Animator slideAnimation(final View view, final boolean moveUp, final int moveDistance) {
        // Duration 5333 * 0.0625 is about 333ms; the path interpolator is only applied on Lollipop
        // and newer.
        Animator floatAnimator = ObjectAnimator.ofFloat(view, "translationY", moveUp ? moveDistance : 0, moveUp ? 0 : moveDistance);
        floatAnimator.setDuration(((long)(5333 * 0.0625f)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            floatAnimator.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f));
        }
        return floatAnimator;
    }

    /**
     * fade animation
     * @param view the view which will do the animation
     * @param visible true to fade the view out, false to fade it in
     */
    public static Animator fadeAnimation(final View view, final boolean visible) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", visible ? 1f : 0f, visible ? 0f : 1f);
        alpha.setDuration(167L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alpha.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f));
        }
        // The fade-in waits 167ms, one fade length, so it starts after a matching fade-out has
        // finished.
        if (!visible) {
            alpha.setStartDelay(167L);
        }
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Here a true visible means the view fades out and becomes INVISIBLE at the end,
                // which is the opposite meaning from fadeDelayedAnimation.
                if (visible && view.getVisibility() != View.INVISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!visible && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }


        });
        return alpha;
    }

    /**
     * fade delay animation
     * @param view the view which will do the animation
     * @param visible next 'visible' state
     */
    public static Animator fadeDelayedAnimation(final View view, final boolean visible) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", visible ? 0.0f : 1.0f, visible ? 1.0f : 0.0f);
        alpha.setDuration(167L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alpha.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f));
        }
        // The delay is on the fade-in, so a paired fade-out runs first.
        if (visible) {
            alpha.setStartDelay(167L);
        }
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible && view.getVisibility() != View.INVISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (visible && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        return alpha;
    }

    /**
     * dim animation
     * @param view the view which will do the animation
     * @param visible next 'visible' state
     */
    public static Animator dimAnimation(final View view, final boolean visible) {
        // Dims only to 40% alpha over 4000 * 0.0625 = 250ms; hiding waits 1333 * 0.0625, about
        // 83ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", visible ? 0f : 0.4f, visible ? 0.4f : 0f);
        alpha.setDuration(((long)(4000 * 0.0625f)));
        if (!visible) {
            alpha.setStartDelay(((long)(1333 * 0.0625f)));
        }
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible && view.getVisibility() != View.INVISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (visible && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        return alpha;
    }
    /**
     * slide animation reverse
     * @param view the view which will do the animation
     * @param moveUp true to slide from 0 to -moveDistance, false to slide from -moveDistance to 0
     * @param moveDistance move distance
     */
    public static Animator slideAnimationReverse(final View view, final boolean moveUp, final int moveDistance) {
        // The mirror of slideAnimation: it moves upward to negative translation with the same
        // 333ms timing.
        Animator floatAnimator = ObjectAnimator.ofFloat(view, "translationY", moveUp ? 0 : -moveDistance, moveUp ? -moveDistance : 0);
        floatAnimator.setDuration(((long)(5333 * 0.0625f)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            floatAnimator.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f));
        }
        return floatAnimator;
    }
}
