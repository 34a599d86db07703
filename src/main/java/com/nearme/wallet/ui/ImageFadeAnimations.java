/*
 * Plays a fixed, one-shot fade sequence over three stacked images, doing nothing if any image is
 * null. All three are made visible, with third starting transparent. The first phase fades first
 * and second from 1 to 0 together over 3500ms, then waits 1500ms. When that set ends, a second set
 * flashes third in and out three times and finally fades second in and out. The whole run lasts
 * about 5000ms plus 3200ms, and every image ends at alpha 0.
 */
package com.nearme.wallet.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * <pre>
 *      desc : 封装了一些通用的动画工具类
 * </pre>
 */

public final class ImageFadeAnimations {

    /**
     * 推荐位闪烁动画
     */
    public static void startRecommendImageFadeAnimation(final ImageView first, final ImageView second, final ImageView third) {
        if ((null == first) || (null == second) || (null == third)) {
            return;
        }
        first.setAlpha(1f);
        first.setVisibility(View.VISIBLE);
        second.setAlpha(1f);
        second.setVisibility(View.VISIBLE);
        third.setAlpha(0f);
        third.setVisibility(View.VISIBLE);

        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(first, "alpha", 1.0F, 0.0F);
        animator1.setDuration(3500);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(second, "alpha", 1.0F, 0.0F);
        animator2.setDuration(3500);

        // Animates third from 0 to 0, so it only keeps third hidden for a 1500ms pause after first
        // finishes fading.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(third, "alpha", 0.0F, 0.0F);
        animator3.setDuration(1500);

        final AnimatorSet set = new AnimatorSet();
        // Only animator1 and the pause are in this set; animator2 is started from animator1's
        // start listener so that second fades alongside first.
        set.playSequentially(animator1, animator3);


        final AnimatorSet animatorSet2 = new AnimatorSet();

        ObjectAnimator animatorA1 = ObjectAnimator.ofFloat(third, "alpha", 0.0F, 1.0F);
        animatorA1.setDuration(200);
        animatorA1.setInterpolator(new AccelerateDecelerateInterpolator());


        ObjectAnimator animatorA2 = ObjectAnimator.ofFloat(third, "alpha", 1.0F, 0.0F);
        animatorA2.setDuration(1000);
        animatorA2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animatorA3 = ObjectAnimator.ofFloat(third, "alpha", 0.0F, 1.0F);
        animatorA3.setDuration(200);
        animatorA3.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animatorA4 = ObjectAnimator.ofFloat(third, "alpha", 1.0F, 0.0F);
        animatorA4.setDuration(200);
        animatorA4.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animatorA5 = ObjectAnimator.ofFloat(third, "alpha", 0.0F, 1.0F);
        animatorA5.setDuration(200);
        animatorA5.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animatorA6 = ObjectAnimator.ofFloat(third, "alpha", 1.0F, 0.0F);
        animatorA6.setDuration(200);
        animatorA6.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animatorA7 = ObjectAnimator.ofFloat(second, "alpha", 0.0F, 1.0F);
        animatorA7.setDuration(200);
        animatorA7.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animatorA8 = ObjectAnimator.ofFloat(second, "alpha", 1.0F, 0.0F);
        animatorA8.setDuration(1000);
        animatorA8.setInterpolator(new AccelerateDecelerateInterpolator());

        // Run in order: third flashes 200/1000, 200/200 and 200/200ms in and out, then second
        // fades in for 200ms and out for 1000ms, 3200ms in all.
        animatorSet2.playSequentially(animatorA1, animatorA2, animatorA3, animatorA4, animatorA5, animatorA6, animatorA7, animatorA8);

        // Sets the alphas when the set starts; animator1 then animates first from 1 as it plays.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                first.setAlpha(0F);
                second.setAlpha(1F);
                third.setAlpha(0F);
            }
        });

        // 第一张淡出时同时淡出第二张，结束后隐藏第一张
        animator1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animator2.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                first.setAlpha(0F);
            }
        });

        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the flashing phase to the end of the first phase; nothing restarts
                // afterwards.
                animatorSet2.start();
            }
        });
        set.start();
    }
}
