package com.nearme.wallet.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Steps of the quick-start guide animation: the double-click hint fades in over the phone, the
 * target fades in while the phone fades out, then the whole sequence starts again.
 */
public final class QuickStartGuideAnimation {
    private QuickStartGuideAnimation() {
    }

    /** At the start of a round: the hint hidden, the phone shown, the target hidden. */
    public static class DoubleClickShowListener extends AnimatorListenerAdapter {
        private final View doubleClick;
        private final View phone;
        private final View target;

        public DoubleClickShowListener(View doubleClick, View phone, View target) {
            this.doubleClick = doubleClick;
            this.phone = phone;
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            doubleClick.setAlpha(0f);
            phone.setAlpha(1f);
            target.setAlpha(0f);
        }
    }

    /** When the target starts fading in, the phone fades out with it. */
    public static class TargetShowListener extends AnimatorListenerAdapter {
        private final Animator phoneOut;
        private final View phone;

        public TargetShowListener(Animator phoneOut, View phone) {
            this.phoneOut = phoneOut;
            this.phone = phone;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            phoneOut.setTarget(phone);
            phoneOut.start();
        }
    }

    /** Plays the sequence again when it ends, until it is cancelled. */
    public static class RepeatListener extends AnimatorListenerAdapter {
        private final AnimatorSet set;
        private boolean cancelled;

        public RepeatListener(AnimatorSet set) {
            this.set = set;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                set.start();
            }
        }
    }
}
