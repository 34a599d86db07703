/*
 * Animates a floating view's translationX to slide it onto or off the screen, using a resource
 * flag to pick the side. Both animations start after 150 ms and use an ease-in-out curve on API 21
 * and above. Both keep view.config.animating true while they run.
 */
package com.nearme.wallet.floating.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.animation.PathInterpolator;

import com.nearme.customcompenents.R;
import com.nearme.wallet.floating.AbstractDragFloatingView;
import com.nearme.wallet.floating.callback.SlideCallback;

public final class SlideAnimator implements SlideCallback {
        protected String tag = getClass().getSimpleName();

        @Override
        public void onSlideIn(final AbstractDragFloatingView view) {
            // In right-to-left mode the view enters from one full width off the left edge, so
            // width 240 animates -240 to 0. Otherwise it animates from its current offset back to
            // 0.
            boolean rightToLeft = view.getResources().getBoolean(R.bool.is_right_to_left);
            float startX = rightToLeft ? -view.getWidth() : view.getTranslationX();
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", startX, 0f);
            // Below API 21 the animator keeps its default accelerate-decelerate interpolator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim.setInterpolator(new PathInterpolator(0.7f, 0f, 0.3f, 1f));
            }
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.config.animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.config.animating = false;
                }

                // Nothing is needed here, because Android calls onAnimationEnd after a cancel and
                // that clears the flag.
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.setStartDelay(150);
            anim.start();
        }

        @Override
        public void onSlideOut(final AbstractDragFloatingView view) {
            boolean rightToLeft = view.getResources().getBoolean(R.bool.is_right_to_left);
            // Right-to-left slides from 0 to -width; otherwise it slides from the current offset
            // to +width. With width 240 the view ends at -240 or +240.
            float startX = rightToLeft ? 0f : view.getTranslationX();
            float endX = rightToLeft ? -view.getWidth() : view.getWidth();
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim.setInterpolator(new PathInterpolator(0.7f, 0f, 0.3f, 1f));
            }
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.config.animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.config.animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.setStartDelay(150);
            anim.start();
        }
    }
